/*
 * Screen for a differential cell count: eight buttons each tally one cell category, a shared
 * running total is shown in tv2, and counting stops at 100 cells. Each count click raises its
 * category through limitLocal, raises total, caps it with limitTotal and then calls playGong, in
 * that order, because limitLocal reads total before this click is added. The field flag remembers
 * which category was counted last, so the undo button can take back one count, while reset zeroes
 * everything. Saving passes the eight counts and the total to the Save activity as Intent extras,
 * and the counts survive activity recreation through the instance-state Bundle.
 */
package com.solnerio.cellcount;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity that keeps all counting state in plain int fields; val_1 to val_8 belong, in order, to
 * BASO, EOSIN, MYELO, JUVEN, STAB, SEG, LYMPH and MONO, and flag is 0 when there is nothing to
 * undo or 1 to 8 for the category counted last.
 */
public class Counter extends Activity
{
	// === DECLARA LOS BOTONES PARA PODER UTILIZARLOS ===
	Button butt12, butt11, butt10, butt9, butt8, butt7, butt6, butt5, butt4, butt3, butt2, butt1;
	/**
	 * tv2 shows the running total; tv3 only gets the second font in this class.
	 */
	TextView tv2, tv3;
	/**
	 * sound1 plays on every count click and sound2 when the total reaches 100; both are created in
	 * onCreate and released in onDestroy.
	 */
	MediaPlayer sound1, sound2;
	
	// === DECLARA VARIABLES ===
	int val_1 = 0, val_2 = 0, val_3 = 0, val_4 = 0, val_5 = 0, val_6 = 0, val_7 = 0, val_8 = 0, total = 0, flag = 0;
	
	// === DECLARA LA BASE DE DATOS ===
    SQLiteDatabase cdb;
    /**
     * File name handed to openOrCreateDatabase with MODE_PRIVATE in initDatabase.
     */
    String DBNAME = "cdb.sqlite";
    String TABLE_PACIENTES = "patients";
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must hold every id looked up below, since findViewById returns null for a
		// missing id and the setTypeface calls would then throw.
		setContentView(R.layout.counter);
		
		// === CARGA LOS BOTONES PARA PODER UTILIZARLOS ===
		butt1 = findViewById(R.id.button1);
		butt2 = findViewById(R.id.button2);
		butt3 = findViewById(R.id.button3);
		butt4 = findViewById(R.id.button4);
		butt5 = findViewById(R.id.button5);
		butt6 = findViewById(R.id.button6);
		butt7 = findViewById(R.id.button7);
		butt8 = findViewById(R.id.button8);
		butt9 = findViewById(R.id.button9);
		butt10 = findViewById(R.id.button10);
		butt11 = findViewById(R.id.button11);
		butt12 = findViewById(R.id.button12);
		tv2 = findViewById(R.id.Resultado);
		tv3 = findViewById(R.id.textView1);
		
		// createFromAsset throws if the font file is missing from assets, which would end onCreate
		// before any listener is set.
		Typeface tf1 = Typeface.createFromAsset(getAssets(),"fonts/fnt1.otf");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/fnt2.otf");
		
		tv2.setTypeface(tf2);
		tv3.setTypeface(tf2);
		butt1.setTypeface(tf1);
		butt2.setTypeface(tf1);
		butt3.setTypeface(tf1);
		butt4.setTypeface(tf1);
		butt5.setTypeface(tf1);
		butt6.setTypeface(tf1);
		butt7.setTypeface(tf1);
		butt8.setTypeface(tf1);
		butt9.setTypeface(tf1);
		butt10.setTypeface(tf1);
		butt11.setTypeface(tf1);
		butt12.setTypeface(tf1);
		
		// === LLAMA AL MÉTODO QUE INICIALIZA LA BASE DE DATOS ===
        initDatabase();
        
        // === CARGA LOS SONIDOS ===
        sound1 = MediaPlayer.create(Counter.this, R.raw.snd1);
		sound2 = MediaPlayer.create(Counter.this, R.raw.snd2);
        	
		// === PROGRAMAS PARA LOS BOTONES ===
		// ========= BASO =========
		butt1.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				// limitLocal must run before total is raised. With total 99 and val_1 5, val_1
 				// becomes 6, total becomes 100 and the gong plays; on the next click val_1 goes to
 				// 7 and back to 6, total goes to 101 and limitTotal pulls it back to 100.
 				sound1.start();
 				// Marks BASO as the category the undo button will take back.
 				flag = 1;
 				val_1 = val_1 + 1;
 				val_1 = limitLocal(val_1);
 				butt1.setText("BASO " + val_1);
 				total = total + 1;
 				limitTotal();
 		        playGong();
 		        tv2.setText(Integer.toString(total));
 			}
		});
		// ========= EOSIN =========
		butt2.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				// Same steps as BASO, applied to val_2 and flag 2.
 				sound1.start();
 				flag = 2;
 				val_2 = val_2 + 1;
 				val_2 = limitLocal(val_2);
 				butt2.setText("EOSIN " + val_2);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= MYELO =========
		butt3.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				flag = 3;
 				val_3 = val_3 + 1;
 				val_3 = limitLocal(val_3);
 				butt3.setText("MYELO " + val_3);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= JUVEN =========
		butt4.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				flag = 4;
 				val_4 = val_4 + 1;
 				val_4 = limitLocal(val_4);
 				butt4.setText("JUVEN " + val_4);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= STAB =========
		butt5.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				// Setting flag after the increment changes nothing, since neither step reads the
 				// other.
 				val_5 = val_5 + 1;
 				flag = 5;
 				val_5 = limitLocal(val_5);
 				butt5.setText("STAB " + val_5);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= SEG =========
		butt6.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				flag = 6;
 				val_6 = val_6 + 1;
 				val_6 = limitLocal(val_6);
 				butt6.setText("SEG " + val_6);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= LYMPH =========
		butt7.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				flag = 7;
 				val_7 = val_7 + 1;
 				val_7 = limitLocal(val_7);
 				butt7.setText("LYMPH " + val_7);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= MONO =========
		butt8.setOnClickListener(new View.OnClickListener()
		{
 			@Override
 			public void onClick(View view)
			{
 				sound1.start();
 				flag = 8;
 				val_8 = val_8 + 1;
 				val_8 = limitLocal(val_8);
 				butt8.setText("MONO " + val_8);
 				total = total + 1;
 				limitTotal();
 				playGong();
 				tv2.setText(Integer.toString(total));
 			}
		});
		// ========= RESET =========
		butt9.setOnClickListener(new View.OnClickListener()
		{ 
			@Override
			public void onClick(View view)
			{
				// Clearing flag makes an undo right after reset show msg_2 instead of changing any
				// count.
				val_1 = 0; val_2 = 0; val_3 = 0; val_4 = 0;	val_5 = 0; val_6 = 0; val_7 = 0; val_8 = 0; total = 0; flag = 0;
			 	
				// A label with no number stands for a count of zero, the same convention used by
				// undo and restore.
				butt1.setText("BASO");
			 	butt2.setText("EOSIN");
			 	butt3.setText("MYELO");
			 	butt4.setText("JUVEN");
			 	butt5.setText("STAB");
			 	butt6.setText("SEG");
			 	butt7.setText("LYMPH");
			 	butt8.setText("MONO");
			 	tv2.setText(Integer.toString(total));
			}
		});
		// ========= SAVE =========
		butt10.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
			 	Intent salvar = new Intent(Counter.this, Save.class);
			 	// limitTotal keeps total at or below 100, so saving goes ahead only when total is
			 	// exactly 100; below that msg_1 is shown and nothing is started.
			 	if(total < 100)
			 	{
			        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_1), Toast.LENGTH_SHORT).show();
			 	}
			 	else
			 	{		 	 
			        // The extras keys Valor_1 to Valor_8 and Valor_Total are what Save receives;
			        // they differ from the VALUE_ keys used for instance state.
			        salvar.putExtra("Valor_1", val_1);
			        salvar.putExtra("Valor_2", val_2);
			        salvar.putExtra("Valor_3", val_3);
			        salvar.putExtra("Valor_4", val_4);
			        salvar.putExtra("Valor_5", val_5);
			        salvar.putExtra("Valor_6", val_6);
			        salvar.putExtra("Valor_7", val_7);
			        salvar.putExtra("Valor_8", val_8);
			        salvar.putExtra("Valor_5", val_5);
			        salvar.putExtra("Valor_Total", total);
			        Counter.this.startActivity(salvar);
			 	}
 			}			
 		});
		// ========= LOAD =========
		butt11.setOnClickListener(new View.OnClickListener()
		{
			@Override
		 	public void onClick(View view)
			{
		 	 	// Load is started with no extras, and the counts held here are left as they are.
		 	 	Intent cargar = new Intent(Counter.this, Load.class);
		 	 	Counter.this.startActivity(cargar);
		 	}
		});
		// ========= UNDO =========
		butt12.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only one branch can match because flag holds a single value. A successful undo
				// sets flag to 0, so a second press shows msg_2. When the category is already at
				// 0, msg_3 is shown and flag is kept.
				if(flag == 0)
				{
				 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_2), Toast.LENGTH_SHORT).show();
				}				
				
				if(flag == 1)
				{
					if(val_1 <= 0)
					{
					 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
					}
					else
					{
					 	val_1 = val_1 - 1;
					 	total = total - 1;
					 	// At zero the label drops its number, matching the reset labels.
					 	if(val_1 == 0)
					 	{
					 		butt1.setText("BASO");
					 	}
					 	else
					 	{
					 		butt1.setText("BASO " + val_1);
					 	}					 		
					 	tv2.setText(Integer.toString(total));
					 	// Clearing flag limits undo to one step per count click.
					 	flag = 0;
					}
				}
				if(flag == 2)
				{
					if(val_2 <= 0)
					{
					 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
					}
					else
					{
					 	val_2 = val_2 - 1;
					 	total = total - 1;
					 	if(val_2 == 0)
					 	{
					 		butt2.setText("EOSIN");
					 	}
					 	else
					 	{
					 		butt2.setText("EOSIN " + val_2);
					 	}					 		
					 	tv2.setText(Integer.toString(total));
					 	flag = 0;
					}
				}
				if(flag == 3)
				{
					if(val_3 <= 0)
					{
					 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
					}
					else
					{
					 	val_3 = val_3 - 1;
					 	total = total - 1;
					 	if(val_3 == 0)
					 	{
					 		butt3.setText("MYELO");
					 	}
					 	else
					 	{
					 		butt3.setText("MYELO " + val_3);
					 	}					 		
					 	tv2.setText(Integer.toString(total));
					 	flag = 0;
					}
				}
				if(flag == 4)
				{
					if(val_4 <= 0)
					{
					 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
					}
					else
					{
					 	val_4 = val_4 - 1;
					 	total = total - 1;
					 	if(val_4 == 0)
					 	{
					 		butt4.setText("JUVEN");
					 	}
					 	else
					 	{
					 		butt4.setText("JUVEN " + val_4);
					 	}					 		
					 	tv2.setText(Integer.toString(total));
					 	flag = 0;
					}					
				}
				if(flag == 5)
				{
					if(val_5 <= 0)
					{
					 	Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
					}
					else
					{
					 	val_5 = val_5 - 1;
					 	total = total - 1;
					 	if(val_5 == 0)
					 	{
					 		butt5.setText("STAB");
					 	}
					 	else
					 	{
					 		butt5.setText("STAB " + val_5);
					 	}					 		
					 	tv2.setText(Integer.toString(total));
					 	flag = 0;
					}
				}
				if(flag == 6)
				{
				    if(val_6 <= 0)
				    {
				 	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
				    }
				    else
				    {
				 	    val_6 = val_6 - 1;
				 	    total = total - 1;
				     	if(val_6 == 0)
				     	{
				     		butt6.setText("SEG");
				     	}
				 		else
				 		{
				 			butt6.setText("SEG " + val_6);
				 		}						 		
				     	tv2.setText(Integer.toString(total));
						flag = 0;
					}
		 		}
		 		if(flag == 7)
		 		{
				    if(val_7 <= 0)
				    {
				 	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
				    }
				    else
				    {
				 	    val_7 = val_7 - 1;
				 	    total = total - 1;
				     	if(val_7 == 0)
				     	{
				     		butt7.setText("LYMPH");
				     	}
				 		else
				 		{
				 			butt7.setText("LYMPH " + val_7);
				 		}						 		
				     	tv2.setText(Integer.toString(total));
						flag = 0;
					}
		 		}
			 	if(flag == 8)
		 		{
				    if(val_8 <= 0)
				    {
				 	    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_3), Toast.LENGTH_SHORT).show();
				    }
				    else
				    {
				 	    val_8 = val_8 - 1;
				 	    total = total - 1;
				     	if(val_8 == 0)
				     	{
				     		butt8.setText("MONO");
				     	}
				 		else
				 		{
				 			butt8.setText("MONO " + val_8);
				 		}						 		
				     	tv2.setText(Integer.toString(total));
						flag = 0;
					}
		 		}
			}
		});
 	}
	// ==========================================================================================================
	// === METODO PARA INICIALIZAR LA BASE DE DATOS ===
	public void initDatabase()
	{
		// The try covers opening, table creation and closing alike.
		try
		{
			// The database file is created on first use and opened otherwise.
			cdb = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			// One text column each for NOMBRE, EDAD and SEXO, then one integer column per count in
			// the order val_1 to val_8, and TOTAL. IF NOT EXISTS makes repeated calls from
			// onCreate harmless.
			cdb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PACIENTES + " (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, NOMBRE TEXT, EDAD TEXT, SEXO TEXT, VAL_1 INTEGER, VAL_2 INTEGER, VAL_3 INTEGER, VAL_4 INTEGER, VAL_5 INTEGER, VAL_6 INTEGER, VAL_7 INTEGER, VAL_8 INTEGER, TOTAL INTEGER);");
			// cdb is left closed, so any later use of it needs a fresh open.
			cdb.close();
		}
		catch(Exception e)
		{
			// Any exception from opening or creating only shows msg_4.
			Toast.makeText(Counter.this.getApplicationContext(), getResources().getString(R.string.msg_4), Toast.LENGTH_SHORT).show();
		}
 	} 
 	// ==========================================================================================================
 	// === METODOS PARA CONTROLAR LA CANTIDAD MÁXIMA DE CÉLULAS ===
 	// === LIMITE CANTIDAD TOTAL ===
 	public void limitTotal()
 	{
 		// Called right after total is raised, so total never stays above 100.
 		if(total >= 100)
 		{
 			total = 100;
 		}
 	}
 	// === SONIDO DE FINALIZADO ===
 	public void playGong()
 	{
 		// The check is equality, so the gong and vibration run again on every count click that
 		// leaves total at 100.
 		if(total == 100)
 		{
 			sound2.start();
 			// VibrateService is started and a stop request for it is sent right after.
 			Intent intentVibrate = new Intent(getApplicationContext(), VibrateService.class);
			startService(intentVibrate);
 	        stopService(intentVibrate);
		}
  	}
 	// === LIMITA POR CADA CATEGORIA ===
 	public int limitLocal(int valor)
 	{
 		// Reads total before the caller adds this click. Once total is 100, the caller's increment
 		// is undone, so a category at 6 stays 6; at total 99 the increment is kept.
 		if(total >= 100)
 		{
 			valor = valor - 1;
 		}
 		return valor;
 	}
 	// ==========================================================================================================
 	// === GESTION DEL ESTADO DE LA ACTIVIDAD (GUARDADO Y RECUPERACION DE INFORMACION) ===
 	@Override
 	protected void onSaveInstanceState(Bundle outState)
 	{		
		// super runs first so the views' own state is saved along with these counts.
		super.onSaveInstanceState(outState);
		// These keys must match those read in onRestoreInstanceState.
		outState.putInt("VALUE_1", val_1);
		outState.putInt("VALUE_2", val_2);
		outState.putInt("VALUE_3", val_3);
		outState.putInt("VALUE_4", val_4);
		outState.putInt("VALUE_5", val_5);
		outState.putInt("VALUE_6", val_6);
		outState.putInt("VALUE_7", val_7);
		outState.putInt("VALUE_8", val_8);
		outState.putInt("VALUE_TOTAL", total);
		outState.putInt("VALUE_FLAG", flag);
	}
 	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
 	{
 		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 for a missing key, which resets that count.
		val_1 = savedInstanceState.getInt("VALUE_1");
		val_2 = savedInstanceState.getInt("VALUE_2");
		val_3 = savedInstanceState.getInt("VALUE_3");
		val_4 = savedInstanceState.getInt("VALUE_4");
		val_5 = savedInstanceState.getInt("VALUE_5");
		val_6 = savedInstanceState.getInt("VALUE_6");
		val_7 = savedInstanceState.getInt("VALUE_7");
		val_8 = savedInstanceState.getInt("VALUE_8");
		total = savedInstanceState.getInt("VALUE_TOTAL");
		flag = savedInstanceState.getInt("VALUE_FLAG");
		
		// The button labels are rebuilt from the restored counts, using no number for zero as
		// reset and undo do.
		if(val_1 == 0)
	 	{
	 		butt1.setText("BASO");
	 	}
	 	else
	 	{
	 		butt1.setText("BASO " + val_1);
	 	}		
		if(val_2 == 0)
	 	{
	 		butt2.setText("EOSIN");
	 	}
	 	else
	 	{
	 		butt2.setText("EOSIN " + val_2);
	 	}		
		if(val_3 == 0)
	 	{
	 		butt3.setText("MYELO");
	 	}
	 	else
	 	{
	 		butt3.setText("MYELO " + val_3);
	 	}		
		if(val_4 == 0)
	 	{
	 		butt4.setText("JUVEN");
	 	}
	 	else
	 	{
	 		butt4.setText("JUVEN " + val_4);
	 	}		
		if(val_5 == 0)
	 	{
	 		butt5.setText("STAB");
	 	}
	 	else
	 	{
	 		butt5.setText("STAB " + val_5);
	 	}		
		if(val_6 == 0)
	 	{
	 		butt6.setText("SEG");
	 	}
	 	else
	 	{
	 		butt6.setText("SEG " + val_6);
	 	}		
		if(val_7 == 0)
	 	{
	 		butt7.setText("LYMPH");
	 	}
	 	else
	 	{
	 		butt7.setText("LYMPH " + val_7);
	 	}		
		if(val_8 == 0)
	 	{
	 		butt8.setText("MONO"); 		
	 	}
	 	else
	 	{
	 		butt8.setText("MONO " + val_8);
	 	}		
		// Both branches leave tv2 showing the restored total as a number.
		if(total == 0)
	 	{
	 		tv2.setText("0");	 		
	 	}
	 	else
	 	{
	 		tv2.setText(Integer.toString(total));
	 	}
 	}
 	
 	@Override 	
 	protected void onDestroy()
 	{ 	
		// After release the players cannot be started again; this runs before super.onDestroy.
		sound1.release(); 	
		sound2.release(); 	
		super.onDestroy(); 	
 	}
 	// ==========================================================================================================
}
