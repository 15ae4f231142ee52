/*
 * Shows every record in the patients table of the local SQLite database and lets the user delete
 * them all. onCreate styles the delete button and adds a blank TextView. It then calls
 * showTableValues, which opens the database, reads each row and appends labelled text views to the
 * shared layout field Linear. The delete button's listener reuses the cdb field to empty the table
 * and then strips every view from Linear, so the screen matches the empty table without a new
 * query.
 */
package com.solnerio.cellcount;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Load extends Activity {
	
	/**
	 * These two names must match the constants in Save, because both activities open the same
	 * database file and table by name.
	 */
	final String DBNAME = "cdb.sqlite";
	final String TABLE_PACIENTES = "patients";
	/**
	 * Shared container: onCreate, showTableValues and the delete listener all add to it or clear
	 * it.
	 */
	LinearLayout Linear;
	/**
	 * Both showTableValues and the delete listener assign this field, and each closes it when
	 * done, so no connection is held between calls.
	 */
	SQLiteDatabase cdb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		
		Button btnD = findViewById(R.id.button1);
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/fnt1.otf");
		
		btnD.setTypeface(tf1);
		
		Linear = findViewById(R.id.linear);
		
		// The first, empty view in the list; it is styled only after the records are built.
		TextView t0 = new TextView(this);
		Linear.addView(t0);
		
		// The rows are built once, when the activity is created. The button below clears them
		// when it deletes the records.
		showTableValues();
		// t0 is still the first child of Linear, so its empty 15dip line and 15-pixel bottom
		// padding form a gap above the records.
		setColor(t0);
		
        btnD.setOnClickListener(new Button.OnClickListener() {
   		
   	 		public void onClick(View v) {
   	 			
   	 			try {
   	 				
	   	 			// The delete empties the whole patients table with no confirmation step.
	   	 			cdb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
	    	        cdb.execSQL("delete from " + TABLE_PACIENTES);
	    	        cdb.close();
	    	        // This also removes t0 and the second blank view, leaving Linear with no
	    	        // children at all.
	    	        Linear.removeAllViews();
	    	        Toast.makeText(getApplicationContext(), 
	    	        		getResources().getString(R.string.msg_8), Toast.LENGTH_SHORT).show();
   	 			} catch(Exception e) {
   	 				// Any failure while opening or deleting lands here before removeAllViews runs,
   	 				// so the list on screen is left as it was.
   	 				Toast.makeText(getApplicationContext(), 
   	 						getResources().getString(R.string.msg_9), Toast.LENGTH_SHORT).show();
   	 			}
        	}
   	 	});
	}
	
	/**
	 * Text is black at 15dip, with padding in pixels of 5 left, 5 top, 0 right and 15 bottom.
	 */
	public void setColor(TextView t) {
		
		t.setTextColor(Color.BLACK);
		t.setPadding(5, 5, 0, 15);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	}
	
	public void showTableValues() {
		
		// These hold one row's column values and are overwritten on each pass of the loop.
		String NOMBRE, EDAD, SEXO, VAL_1, VAL_2, VAL_3, VAL_4, VAL_5, VAL_6, VAL_7, VAL_8, VAL_TOTAL;
		
		try {
			
	        cdb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
	        
	        // SELECT * means the column positions come from the table definition, and the values
	        // below are read by position.
	        Cursor allrows = cdb.rawQuery("SELECT * FROM " + TABLE_PACIENTES,null);
	        
            // Writes the row count to standard output only; it has no effect on what is shown.
            System.out.println("COUNT : " + allrows.getCount());
            
            // A second, unstyled blank view, so the list always starts with t0 and then this view.
            TextView t = new TextView(this);
            Linear.addView(t);
            
            // Each database row adds twelve labelled rows plus a separator line to the shared
            // layout. When the table is empty nothing is added after the blank TextView, and no
            // column is read.
            if (allrows.moveToFirst()){
            	
                do{
                	
                	// New containers and text views are made for every record, because an Android
                	// view can have only one parent and adding it again would throw.
                	LinearLayout nombre_row = new LinearLayout(this);
                	LinearLayout edad_row = new LinearLayout(this);
                	LinearLayout sexo_row = new LinearLayout(this);
                	LinearLayout val_1_row = new LinearLayout(this);
                	LinearLayout val_2_row = new LinearLayout(this);
                	LinearLayout val_3_row = new LinearLayout(this);
                	LinearLayout val_4_row = new LinearLayout(this);
                	LinearLayout val_5_row = new LinearLayout(this);
                	LinearLayout val_6_row = new LinearLayout(this);
                	LinearLayout val_7_row = new LinearLayout(this);
                	LinearLayout val_8_row = new LinearLayout(this);
                	LinearLayout val_tot_row = new LinearLayout(this);
                	
        			TextView nombre_ = new TextView(this);
        			TextView edad_ = new TextView(this);
        			TextView sexo_ = new TextView(this);
        			TextView val_1_ = new TextView(this);
        			TextView val_2_ = new TextView(this);
        			TextView val_3_ = new TextView(this);
        			TextView val_4_ = new TextView(this);
        			TextView val_5_ = new TextView(this);
        			TextView val_6_ = new TextView(this);
        			TextView val_7_ = new TextView(this);
        			TextView val_8_ = new TextView(this);
        			TextView val_total_ = new TextView(this);
        			TextView sep = new TextView(this);
        			
        			// Both fonts are loaded again for each record. tf1 is used for every field
        			// except the total, which uses tf2.
        			Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/fnt1.otf");
        	        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/fnt2.otf");
        			
        			nombre_.setTypeface(tf1);
        			edad_.setTypeface(tf1);
        			sexo_.setTypeface(tf1);
        			
        			val_1_.setTypeface(tf1);
        			val_2_.setTypeface(tf1);
        			val_3_.setTypeface(tf1);
        			val_4_.setTypeface(tf1);
        			val_5_.setTypeface(tf1);
        			val_6_.setTypeface(tf1);
        			val_7_.setTypeface(tf1);
        			val_8_.setTypeface(tf1);
        			val_total_.setTypeface(tf2);
                	
        			// Positions 1 to 12 are read and position 0 is skipped. The labels rely on
        			// this order being name, age, sex, the eight counts, then the total, the same
        			// order as Save's INSERT column list.
        			NOMBRE = allrows.getString(1);
         			EDAD = allrows.getString(2);
         			SEXO = allrows.getString(3);
	         		VAL_1 = allrows.getString(4);
	         		VAL_2 = allrows.getString(5);
	         		VAL_3 = allrows.getString(6);
	         		VAL_4 = allrows.getString(7);
	         		VAL_5 = allrows.getString(8);
	         		VAL_6 = allrows.getString(9);
	         		VAL_7 = allrows.getString(10);
	         		VAL_8 = allrows.getString(11);
	         		VAL_TOTAL = allrows.getString(12);
	         				
                	// Every field is blue, with 10 pixels of left padding and 5 above and below.
                	nombre_.setTextColor(Color.BLUE);
                	nombre_.setPadding(10, 5, 0, 5);
                	edad_.setTextColor(Color.BLUE);
                	edad_.setPadding(10, 5, 0, 5);
                	sexo_.setTextColor(Color.BLUE);
                	sexo_.setPadding(10, 5, 0, 5);
                	val_1_.setTextColor(Color.BLUE);
                	val_1_.setPadding(10, 5, 0, 5);
                	val_2_.setTextColor(Color.BLUE);
                	val_2_.setPadding(10, 5, 0, 5);
                	val_3_.setTextColor(Color.BLUE);
                	val_3_.setPadding(10, 5, 0, 5);
                	val_4_.setTextColor(Color.BLUE);
                	val_4_.setPadding(10, 5, 0, 5);
                	val_5_.setTextColor(Color.BLUE);
                	val_5_.setPadding(10, 5, 0, 5);
                	val_6_.setTextColor(Color.BLUE);
                	val_6_.setPadding(10, 5, 0, 5);
                	val_7_.setTextColor(Color.BLUE);
                	val_7_.setPadding(10, 5, 0, 5);
                	val_8_.setTextColor(Color.BLUE);
                	val_8_.setPadding(10, 5, 0, 5);
                	val_total_.setTextColor(Color.BLUE);
                	val_total_.setPadding(10, 5, 0, 5);
                	        		
                	// Name, age and sex take their labels from string resources, followed by ": "
                	// and the value.
                	nombre_.setText(getResources().getString(R.string.hint_1) + ": " + NOMBRE);
	                nombre_row.addView(nombre_);
	                Linear.addView(nombre_row);
	                
	                edad_.setText(getResources().getString(R.string.hint_2) + ": " + EDAD);
	                edad_row.addView(edad_);
	                Linear.addView(edad_row);
	                
	                sexo_.setText(getResources().getString(R.string.hint_3) + ": " + SEXO);
	                sexo_row.addView(sexo_);
	                Linear.addView(sexo_row);
	                
	                // The eight counts use fixed labels, not resources. VAL_1 to VAL_8 must keep
	                // the order in which Save received Valor_1 to Valor_8.
	                val_1_.setText("BASO : " + VAL_1);
	                val_1_row.addView(val_1_);
	                Linear.addView(val_1_row);
	                
	                val_2_.setText("EOSIN : " + VAL_2);
	                val_2_row.addView(val_2_);
	                Linear.addView(val_2_row);
	                
	                val_3_.setText("MYELO : " + VAL_3);
	                val_3_row.addView(val_3_);
	                Linear.addView(val_3_row);
	                
	                val_4_.setText("JUVEN : " + VAL_4);
	                val_4_row.addView(val_4_);
	                Linear.addView(val_4_row);
	                
	                val_5_.setText("STAB. : " + VAL_5);
	                val_5_row.addView(val_5_);
	                Linear.addView(val_5_row);
	                
	                val_6_.setText("SEG : " + VAL_6);
	                val_6_row.addView(val_6_);
	                Linear.addView(val_6_row);
	                
	                val_7_.setText("LYMPH : " + VAL_7);
	                val_7_row.addView(val_7_);
	                Linear.addView(val_7_row);
	                
	                val_8_.setText("MONO : " + VAL_8);
	                val_8_row.addView(val_8_);
	                Linear.addView(val_8_row);
	                
	                val_total_.setText("TOTAL : " + VAL_TOTAL);
	                val_tot_row.addView(val_total_);
	                Linear.addView(val_tot_row);
	                
	                // The dashed line closes each record's block.
	                sep.setText("-----------------");
	                Linear.addView(sep);
	                
                }while (allrows.moveToNext());
            }
            
            // The cursor is closed here, before the finally block closes the database.
            allrows.close();
            
        }catch(Exception e) {
            // Any failure in opening, querying or reading a column ends here. Views already added
            // stay in Linear, so part of the list may still show.
            Toast.makeText(getApplicationContext(),
            		getResources().getString(R.string.msg_10), Toast.LENGTH_LONG).show();
        } finally {
            // The database is closed on every path, so a failure above does not leave it open.
            if(cdb != null) {
            	cdb.close();
            }
        }
	}
}
