/*
 * Level picker: reads the board count from the launching Intent (1 when absent). When a level
 * button is tapped, it starts MainActivity with that count and the button's label as the level.
 */
package com.ixvoro.number;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class LevelActivity extends Activity {

	private int NOF_BOARDS = 0;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {  
	     super.onCreate(savedInstanceState);  

		 Intent intent = getIntent();
		 NOF_BOARDS 	= intent.getIntExtra("NOF_BOARDS", 1);
	  
         setContentView(R.layout.activity_levels);  
   }
	
	public void onLevelBtn(View view){
		Button levelBtn = (Button)view;
		// LEVEL_NUM carries the button label as a String, not a number.
		String level = levelBtn.getText().toString();
		Intent LevelIntent = new Intent(LevelActivity.this,MainActivity.class);
		LevelIntent.putExtra("NOF_BOARDS", NOF_BOARDS);
		LevelIntent.putExtra("LEVEL_NUM", level);
		startActivity(LevelIntent);
	}
	
}
