/*
 * Shows an animated splash image, then opens TambaquiUrbano001Activity after three seconds or
 * after the first touch, whichever comes first. A background thread waits on its own monitor, and
 * onTouchEvent sets mblnClicou and wakes it through that same monitor. While the splash runs,
 * onCreate also checks the GCM registration id. It registers when there is no id, and otherwise
 * writes the id into devToken of row 1 of tambaMain.
 */
package br.com.sollevel.tambaquiurbano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.Timer;

public class splashScreen extends Activity {
	private ImageView _imagView;
	Boolean mWriteMode;
	private int _index = 0;
	private Timer _timer;
	
	private boolean mblnClicou = false;
    private Thread mSplashThread;
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

      //cria o splash
        final AnimationDrawable frameAnimation;
        final ImageView splashImageView = (ImageView) findViewById(R.id.SplashImageView);
        splashImageView.setImageResource(R.anim.splash_anim);
        frameAnimation = (AnimationDrawable) splashImageView.getDrawable();
        // Posting defers the start until the view's message queue runs it, after the view is
        // attached and the drawable can animate.
        splashImageView.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });

        // Thread do splash: espera 3s ou um toque na tela antes de abrir a tela principal
        mSplashThread =  new Thread(){@Override
		public void run(){try{synchronized(this){wait(3000);mblnClicou=true;splashImageView.post(new Runnable(){@Override public void run(){frameAnimation.stop();}});
        		}}catch(InterruptedException ex){}if(mblnClicou&&!isFinishing()){finish();Intent	i=new Intent();	i.setClass(splashScreen.this,TambaquiUrbano001Activity.class);startActivity(i);}	}};

        // The thread waits on itself, so the notifyAll in onTouchEvent has to lock this same
        // Thread object.
        mSplashThread.start();

        // teste do device token
        DBHelper myDbHelper = new DBHelper(getApplicationContext());
        try {
            myDbHelper.verificaExistencia();
            
            try{
                GCMRegistrar.checkDevice(this);
                GCMRegistrar.checkManifest(this);
                
                String regId = GCMRegistrar.getRegistrationId(this);
                // An empty id means the device is not registered yet, so nothing is written to the
                // database on this path.
                if (regId.equals("")) {
            		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
            	} else {
                	// Only ids longer than 10 characters are stored; a shorter non-empty id is
                	// ignored.
                	if(regId.length()>10) {
            			myDbHelper.openDataBase();	
            			
            			ContentValues initialValues = new ContentValues();
            			initialValues.put("devToken", regId);
            	
            			String filtroUpdate = "rowid=?";
                    	// Overwrites devToken only in the row whose rowid is 1, leaving any other
                    	// rows untouched.
                    	myDbHelper.getWritableDatabase().update("tambaMain", initialValues, filtroUpdate, new String[] { "1" });
                	}
            	}
            }catch(Exception e){
            	e.printStackTrace();
            }
        }catch(Exception e){}
	    // Runs whatever either try block did, because both catches swallow their exceptions.
	    myDbHelper.close();
    }
	
	@Override
	public void onNewIntent(Intent intent){
		String msg = "";
		
		// Every new intent shows this toast before the extras are checked.
		Toast.makeText(this.getBaseContext(), "KKKK onNewIntent", Toast.LENGTH_SHORT).show();
		
		Bundle extras = intent.getExtras();
		if (extras == null) return;
		
		// Only a NotificationMessage extra switches the screen to the main layout and shows that
		// text; any other extras do nothing.
		if (extras != null && extras.containsKey("NotificationMessage")) { // caso NotificationMessage
			setContentView(R.layout.main);
			msg = extras.getString("NotificationMessage");
			Toast.makeText(this.getBaseContext(), msg, Toast.LENGTH_LONG).show();
			return;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both this lock and the thread's wait use the thread object, so notifyAll ends the
			// three-second wait early and the thread moves on to open the next screen.
			synchronized(mSplashThread){
				mblnClicou = true;
				mSplashThread.notifyAll();
			}
		}
		// Returning true consumes every touch event, including the moves and releases that follow
		// ACTION_DOWN.
		return true;
	}	
}
