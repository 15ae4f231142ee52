/*
 * Takes a patient's name, age and sex to go with a cell count passed in through the launching
 * intent, and stores them with the counts as one row in the patients table. onCreate reads nine
 * integers from the intent extras and wires three buttons. One cycles the shared index i through
 * the sex labels, one checks that name and age are not blank and calls salvaDatos with the current
 * i and the counts, and one opens Load. salvaDatos turns i into a resource string and inserts the
 * row with bound parameters.
 */
package com.solnerio.cellcount;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Save extends Activity {
	
	private EditText nombre_paciente;
	private EditText edad_paciente;
	private TextView tvg2;
	
	/**
	 * Must match the names in Load so that both activities use the same database and table.
	 */
	final String DBNAME = "cdb.sqlite";
	final String TABLE_PACIENTES = "patients";
	/**
	 * Labels shown on btnS, indexed by i.
	 */
	final String sexo[] = {"N/A","M","F"};
	/**
	 * Written by the btnS listener and read by the btnG listener; it always stays in the range 0
	 * to 2.
	 */
	Integer i=0;
	
	private Button btnS;
	private Button btnG;
	private Button btnC;
	
	SQLiteDatabase cdb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.save);
		
		// Obtengo los valores del conteo
		Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key. The listeners capture these values when they are
        // created, so every save from this screen uses the same counts.
        int Valor1 = extras.getInt("Valor_1");
        int Valor2 = extras.getInt("Valor_2");
        int Valor3 = extras.getInt("Valor_3");
        int Valor4 = extras.getInt("Valor_4");
        int Valor5 = extras.getInt("Valor_5");
        int Valor6 = extras.getInt("Valor_6");
        int Valor7 = extras.getInt("Valor_7");
        int Valor8 = extras.getInt("Valor_8");
        int ValorTotal = extras.getInt("Valor_Total");
		
		nombre_paciente = findViewById(R.id.editText1);
		edad_paciente = findViewById(R.id.editText2);
		btnS = findViewById(R.id.button1);
		btnG = findViewById(R.id.button2);
		btnC = findViewById(R.id.button3);
	        
		Typeface tf1 = Typeface.createFromAsset(getAssets(), "fonts/fnt1.otf");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/fnt2.otf");
        tvg2 = findViewById(R.id.textView1);
        tvg2.setTypeface(tf2);
        btnS.setTypeface(tf1);
        btnG.setTypeface(tf1);
        btnC.setTypeface(tf1);
        nombre_paciente.setTypeface(tf1);
        edad_paciente.setTypeface(tf1);
        
        btnS.setOnClickListener(new Button.OnClickListener() {
    		
    	 	public void onClick(View v) {
    	 	// Selector de parametro SEXO (N/A,M o F)
    	 		i++;
    	 		if(i==3) {
    	 			i = 0;
    	 		}
    	 		btnS.setText(sexo[i]);
        	}
    	 });
        
        btnG.setOnClickListener(new Button.OnClickListener() {
    		
    	 	public void onClick(View v) {
    	 	// Coloco los parametros ingresados en la db
    	 		String nam = nombre_paciente.getText().toString();
    	 		String eda = edad_paciente.getText().toString();
    	 		// Trimming means input made only of spaces is rejected. The age is kept as text
    	 		// and never parsed.
    	 		if(nam.trim().equals("") || eda.trim().equals("")) {
					Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.msg_5), Toast.LENGTH_SHORT).show();
        		} else {
        			// Each accepted tap inserts a separate row.
        			salvaDatos(nam, i, eda, Valor1, Valor2, Valor3, Valor4, Valor5, Valor6,
        					Valor7, Valor8, ValorTotal);          
        		}
        	}
    	 });
        
        btnC.setOnClickListener(new Button.OnClickListener() {
    		
    	 	public void onClick(View v) {
    	 	// Cargo la otra actividad
    	 		Intent cargar = new Intent(Save.this, Load.class);
    	 		Save.this.startActivity(cargar);
        	}
    	 });
        
	}
	
	/**
	 * The sex index comes second here but is stored third, after edad. Inside this method the int
	 * parameter sexo hides the sexo label array.
	 */
	public void salvaDatos(String nombre, int sexo, String edad, int val_1, int val_2, 
			int val_3, int val_4, int val_5, int val_6, int val_7, int val_8, int total) {
		
		// dbmsg_1 stays only for an index outside 0 to 2. Indexes 0, 1 and 2 map to dbmsg_2,
		// dbmsg_3 and dbmsg_4, so the stored text is the resource string, not the button label.
		String nombresexo = getResources().getString(R.string.dbmsg_1);
		if(sexo == 0) {
			nombresexo = getResources().getString(R.string.dbmsg_2);
		}
		if(sexo == 1) {
			nombresexo = getResources().getString(R.string.dbmsg_3);
		}
		if(sexo == 2) {
			nombresexo = getResources().getString(R.string.dbmsg_4);
		}
    	
	    try {
	    	  
	        cdb = openOrCreateDatabase(DBNAME, SQLiteDatabase.OPEN_READWRITE, null);
	                
	        // The twelve placeholders are bound in the order of the column list, and text is
	        // passed as data rather than spliced into the SQL.
	        cdb.execSQL("INSERT INTO "+TABLE_PACIENTES+"(NOMBRE, EDAD, SEXO, VAL_1, VAL_2, VAL_3, VAL_4, VAL_5, " +
	        		"VAL_6, VAL_7, VAL_8, TOTAL) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)",
	        		new Object[] {nombre, edad, nombresexo, val_1, val_2, val_3, val_4, val_5, val_6, val_7,
	        				val_8, total});
	                      
	        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_6), Toast.LENGTH_SHORT).show();
	                    
	    } catch(Exception e) {
	    	 
	    	// On failure only a message is shown; the finally block below still closes the
	    	// database.
	    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_7), Toast.LENGTH_SHORT).show();                 
	    } finally {
	    	if(cdb != null) {
	    		cdb.close();
	    	}
	    }
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	
    	super.onSaveInstanceState(outState);
         
        // The keys STRING1 and STRING2 must match the ones read in onRestoreInstanceState.
        String edit1 = nombre_paciente.getText().toString();
        String edit2 = edad_paciente.getText().toString();
        outState.putString("STRING1", edit1);
        outState.putString("STRING2", edit2);
	}
    
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
    	 super.onRestoreInstanceState(savedInstanceState);
		
		String edit1 = savedInstanceState.getString("STRING1");
		String edit2 = savedInstanceState.getString("STRING2");
		
		// This runs after onCreate, so both fields have already been found.
		nombre_paciente.setText(edit1);
		edad_paciente.setText(edit2);
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
