/*
 * An activity built on the loader activity. On creation it caches the device's account names and a
 * tablet flag, then starts a one-second handler loop. Native2Java answers two known keys from
 * those cached fields and stores any other string for the next tick. That tick splits the stored
 * string on "/" and acts on the first token: it opens a store page or turns fullscreen on or off.
 * The m_fullscreen field is shared by parseNativeMessage and setSystemUiVisibilityMode, and the
 * mode is applied again each time the window regains focus.
 */
package com.example.jniexample;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.savegame.SavesRestoringPortable;

import java.util.StringTokenizer;

public abstract class Main extends LoaderActivity {

	/**
	 * Set in onCreate before any lookup; is_tablet, the account methods and the intent helpers all
	 * go through it, so they only work once onCreate has run.
	 */
	public static Main m_Activity = null;

	/**
	 * Holds 1 to also hide the navigation bar; only parseNativeMessage changes it, and it starts
	 * at 0.
	 */
	public int m_fullscreen;
	
	public String m_googleAccount;
	
	public int m_is_tablet;
	
	/**
	 * These two fields pass a string from Native2Java to the timer: the string is stored before
	 * the flag is set, and the next tick reads the string and clears the flag.
	 */
	public boolean m_got_native_message;
	public String  m_got_native_str;
	
	/**
	 * Counts timer ticks; it is static, so the count carries across activity instances.
	 */
	static int _1sec=0;

	protected Main() {}
	
	/**
	 * Called when the activity is first created. 
	 */
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	SavesRestoringPortable.DoSmth(this);
        super.onCreate(savedInstanceState);
        // This must come before the next two calls, because both read the display and accounts
        // through m_Activity.
        m_Activity = this;

		m_googleAccount = GetGooglePlayEmailFull();
		
		  m_is_tablet = is_tablet();
		  

		  m_got_native_message = false;  
		  // Starts as the token that makes parseNativeMessage stop.
		  m_got_native_str="eof";
		  
		  	// Starts the loop: message 0 is handled at once, and each handling posts the next one
		  	// 1000 ms later.
		  	timer_handler.sendEmptyMessage(0);
	    
    }
    
    
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removing the pending message 0 stops the loop from posting itself again after the activity
    // is gone.
    timer_handler.removeMessages(0);
  }
  

  
	private void setSystemUiVisibilityMode()
	{
		// 1 hides the navigation bar as well, only from KitKat; any other value keeps the
		// immersive flags alone.
		if( m_fullscreen == 1)
		{
			// make your app fullscreen
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			{
				getWindow().getDecorView().setSystemUiVisibility(
				
				                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
				                    | View.SYSTEM_UI_FLAG_IMMERSIVE
				                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                					);
			} 
		}
		else
		{
			getWindow().getDecorView().setSystemUiVisibility(
	                View.SYSTEM_UI_FLAG_IMMERSIVE  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean bHasFocus) {
		  super.onWindowFocusChanged(bHasFocus);
		  
		  // The mode is set again on every gain of focus, so the chosen flags return after another
		  // window has taken focus.
		  if(bHasFocus) {
			  setSystemUiVisibilityMode();
			  }
	}
	
	/**
	 * No Looper is passed, so this handler binds to the thread that builds the activity, and ticks
	 * run there.
	 */
	private Handler timer_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			  timer_1sec();
			  // The next tick is posted after the work is done, so ticks are one second apart plus
			  // the time the work takes.
			  timer_handler.sendEmptyMessageDelayed(0,1000);
			
		}
	};
	
	private boolean shouldTransition;
	private void timer_1sec() {
		
		_1sec++;
		// Only one pending string is held, so if Native2Java stores two strings between ticks,
		// only the later one is parsed.
		if(m_got_native_message)
		{
			parseNativeMessage(m_got_native_str);
			m_got_native_message = false;
		}
	}	

	  /**
	   * Returns the first 10 bytes, each raised by 1, with 127 wrapping to -128; for example
	   * {0,5,…} becomes {1,6,…}. Input shorter than 10 bytes makes arraycopy throw.
	   */
	  public byte[] Native2Java_Bytes(byte[] value)
	  {
		  byte[] rc = new byte[10];
		  
		  System.arraycopy(value, 0, rc, 0, 10);
		  
		  for(int i = 0; i<10;i++)
		  {
			  rc[i]++;
		  }
		  
		  return rc;
	  }
	  
	  
	  /**
	   * A null value throws at the first equals call.
	   */
	  public String Native2Java(String value)
	  {
		  String rc;
		  
		  if( true == value.equals("googleAccount") )
		  {
			  rc = m_googleAccount;
		  }
		  else if( true == value.equals("IsTablet") )
		  {
			  if( m_is_tablet == 1)  {
				  rc="true";			  
			  }
			  else  {
			   rc="false";
			  }
			}
			else 
			{
				// picked up by parseNativeMessage on the next timer tick
				m_got_native_str = value;
				m_got_native_message = true;  
				
			  
				// Unknown strings are echoed back unchanged to the caller.
				rc = value;
			}
		  return rc;
	  }
	
	  protected void parseNativeMessage(String value) 
	  {
			String strParam;
			
			// Ten slots are prefilled with "0", so parameters that were not sent read as "0".
			String[] array = { "0","0", "0", "0","0", "0", "0","0", "0", "0"};
			StringTokenizer st  = new StringTokenizer(value,"/");
			int i=0;
			while (st.hasMoreTokens()) {
				strParam = st.nextToken();
				// For example, "fullscreen/eof/x" stops at eof and leaves array[0]="fullscreen"
				// with i=1.
				if( true == strParam.equals("eof"))  break;
				array[i++] = strParam;				
				// At most ten tokens are kept; any further ones are dropped.
				if(i >= 10)  break;
			}			

			// i stays 0 for an empty string, a string of only "/", or one that starts with eof.
			if(i > 0)
			{					
					
				if( true == array[0].equals("googlePlayEstimate") )
				{
					try {	    	    	
		    		Uri uri = Uri.parse("market://details?id=com.pririto.BloodCopter");
		    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    		// Any failure, such as no app handling the market scheme, is swallowed.
		    		m_Activity.startActivity(it);
				    } catch (Exception e) {/*ignore*/}
				}

				
				if( true == array[0].equals("GotoSkyAssault") )
				{
					try {	    	    	
		    		Uri uri = Uri.parse("market://details?id=com.pririto.skyassault");
		    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    		m_Activity.startActivity(it);
				    } catch (Exception e) {/*ignore*/}
				}
								
				// Only array[0] decides the action here; both branches store the mode, apply it at
				// once and return.
				if( true == array[0].equals("fullscreen"))
				{
					m_fullscreen = 1;
					setSystemUiVisibilityMode();
					return;
				}
				else if( true == array[0].equals("!fullscreen"))
				{
					m_fullscreen = 0;
					setSystemUiVisibilityMode();
					return;
				}
			}
	  }  
	  
	  /**
	   * Gives 0 for null, empty or non-numeric text: "12" gives 12, "12x" gives 0.
	   */
	  int string2i(String value)
	  {
		  int rc;
		  
		  try
		  {
		    rc= Integer.valueOf(value);
		  }
		  catch ( Exception e )
		  {
			  rc = 0;
		  }
		  
		  return rc;
	  }
	  
	  /**
	   * "1.5" gives 1.5f; null or unparsable text gives 0.0f.
	   */
	  float string2f(String value)
	  {
		  float rc;
		  
		  try
		  {
			  rc = Float.valueOf(value);
		  }
		  catch ( Exception e )
		  {
			  rc = 0.0f;
		  }
		  
		  return rc;
		  
	  }
	  
	  String i2string(int value)
	  {
		return Integer.toString(value);
	  }
	  
	  String l2string(long value)
	  {
		  return Long.toString(value);
	  }
	  
	  String f2string(float value)
	  {
		  return Float.toString(value);
	  }
	  
	  /**
	   * Returns 1 when the shorter side, in pixels divided by densityDpi, is above 2. The int
	   * division truncates, so that takes 3 inches or more; phones stay below.
	   */
	  protected int is_tablet()
		{

	        Point size = new Point();
	        size.x = m_Activity.getResources().getDisplayMetrics().widthPixels;
	        size.y = m_Activity.getResources().getDisplayMetrics().heightPixels;

	    	// For example, 1080 px at 480 dpi gives 2, which is not above 2, so the result is 0;
	    	// 1600 px at 320 dpi gives 5, so the result is 1.
	    	final double dwidth = size.x / m_Activity.getResources().getDisplayMetrics().densityDpi;
	        final double dheight = size.y / m_Activity.getResources().getDisplayMetrics().densityDpi;

	        double screenInches = Math.min(dwidth, dheight);
	        
	        int ret = 0;
	        if( screenInches > 2.0f )
	        {
	        	ret = 1;
	        }
	       
			return ret;
		}
		
	    /**
	     * Method which tries to get the email of the Google Play user playing the
	     * game.
	     *
	     * @return The email. If something unexpected happens instead of the email
	     * returns noname.
	     */
	    String GetGooglePlayEmail()
	    {
	        String result = "noname";
	        try
	        {
	            AccountManager am = AccountManager.get(m_Activity);
	            if (am == null) 
	                return result;
	            Account[] accounts = am.getAccounts();
	            if (accounts== null) 
	                return result;
	            for(Account account : accounts)
	            {
	                if (account==null)
	                    continue;
	                // The first account of type com.google wins; any later ones are ignored.
	                if(account.type.equals("com.google"))
	                    return account.name;
	            }
	        }
	        catch(Exception e)
	        {
	             //ignore it, cant get email
	        }
	        return result;
	    }
	    
	    /**
	     * Collects the names of all accounts on the device, each prefixed with "/".
	     * @return the joined names, or noname if there are none or the accounts cannot be read
	     */
	    String GetGooglePlayEmailFull() {

	    	String result = "noname";
	        
	    	try
	        {
	            AccountManager am = AccountManager.get(m_Activity);
	            if (am == null) 
	                return result;
	            Account[] accounts = am.getAccounts();
	            if (accounts== null) 
	                return result;
	            // Cleared so names can be appended, for example accounts a and b give "/a/b"; if
	            // every entry is null, the length check restores noname.
	            result = "";
	            for(Account account : accounts)
	            {
	                if (account==null)
	                    continue;
	                
	                result += "/"+account.name;
	            }
	            if (result.length() == 0)
	                result = "noname";
	        }
	        catch(Exception e)
	        {
	             result = "noname";
	        }
	        
	        return result;
	    }

	    
	    String GetDeviceInfo() {

	    	String result;
	    	
	    	// Returns three fields joined by two slashes, in the form MODEL/DEVICE/PRODUCT.
	    	result = android.os.Build.MODEL+"/";
	    	result += 
	    
	    	android.os.Build.DEVICE+"/";
	    	result +=
	    	android.os.Build.PRODUCT;
	    	
	    	return result;
	    		 	
	    }
	    
	    
	    /**
	     * Opens a chooser to send plain text made of the value followed by the store link; any
	     * failure is swallowed.
	     */
	    public void ShareSNS(String value)
	    {
	    try {	    	
    		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, 
					value+ " - https://play.google.com/store/apps/details?id=com.pririto.BloodCopter");
			m_Activity.startActivity(Intent.createChooser(intent,"BLOOD COPTER"));

		    } catch (Exception e) {/*ignore*/}
	                       

	    }
	    
	    
	    /**
	     * Parses the value as a URI and opens it with a view intent; any exception, including one
	     * from no matching activity, is ignored.
	     */
	    public void GotoWebSite(String value)
	    {
	    try {	    	
    		Uri uri = Uri.parse(value);
    		Intent it = new Intent(Intent.ACTION_VIEW, uri);
    		m_Activity.startActivity(it);

		    } catch (Exception e) {/*ignore*/}
	    }
	    
	    

}
