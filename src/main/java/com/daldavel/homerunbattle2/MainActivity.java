/*
 * Hosts the game's native engine inside an Android activity. It loads the native libraries,
 * measures the screen, classifies the device, passes the assets and startup values to Natives, and
 * forwards lifecycle events to the wrapper, the module manager, push and an optional Bluetooth
 * vibration link. Native code drives four overlay windows (sign-up, login, text input, progress)
 * by posting messages to m_kHandler: the low four bits of what name the window and bits 8 and 9
 * say show or close. Input goes back two ways: button clicks call Natives directly, while typed
 * text and guest play are queued as TextEvent objects in a locked static queue that is drained
 * through GetTextEvent.
 */
package com.daldavel.homerunbattle2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.R;
import com.daldavel.module.manager.ModuleManager;
import com.daldavel.module.push.Push;
import com.daldavel.peppermint.HubBridge;
import com.daldavel.utility.Utility;
import com.daldavel.wrapper.WrapperUserDefined;
import com.daldavel.wrapper.kernel.CWrapperActivity;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import jni.KeyboardBoxDesc;
import jni.Natives;
import jni.ProgressDesc;
import jni.TextEvent;

import kr.co.gttelecom.vibrationlib.BTConnection;

public class MainActivity extends CWrapperActivity
{
	/**
	 * A static reference, so the AssetManager given to nativeReadAssetsNative stays reachable for
	 * the life of the process.
	 */
	private static AssetManager g_AssetManager = null;	

    static {
    	// If the openal library is missing, the failure is ignored. The game library below loads
    	// unguarded, so its absence fails class initialization.
    	try {
    		System.loadLibrary("openal");
    	} catch (UnsatisfiedLinkError e) { }
    	
        System.loadLibrary("game");
    }
    /**
     * Called once, from onCreate, with the activity's AssetManager.
     */
    public native void nativeReadAssetsNative(AssetManager kAssetManager);

    /**
     * Set in onCreate. The inner listeners and the text-input code reach views and fields through
     * it.
     */
    public static MainActivity mainactivity = null;

    /**
     * After onCreate, m_iScreenWidth is the longer side and m_iScreenHeight the shorter, whatever
     * the orientation.
     */
    public int m_iScreenWidth;
    public int m_iScreenHeight;

    /**
     * True only if external storage was mounted when onCreate ran; it is not refreshed afterwards.
     */
    public boolean m_bIsExternalStorage;
    
    /**
     * Derived from the screen height in onCreate, with 640 as the reference for twice the base
     * scale.
     */
    public float m_fFontScale = 1.0f;
    
    /**
     * Layout of a handler message's what: bits 0–3 pick one window and bit 8 or 9 picks the
     * action. For example, SHOW_WINDOW | LOGIN_WINDOW = 0x102; masking with WINDOW_MASK gives 2
     * (login), and masking with WINDOW_ACTION_MASK gives 0x100 (show). If both action bits are
     * set, the result is 0x300, which matches no action case.
     */
    public static final int CLOSE_WINDOW = 1 << 9;
    public static final int SHOW_WINDOW = 1 << 8;
    public static final int WINDOW_MASK = 0x000F;
    public static final int WINDOW_ACTION_MASK = SHOW_WINDOW | CLOSE_WINDOW;
    public static final int SIGN_UP_WINDOW = 1 << 0;
    public static final int LOGIN_WINDOW = 1 << 1;
    public static final int TEXTINPUT_WINDOW = 1 << 2;
    public static final int PROGRESS_WINDOW = 1 << 3;
    
    /**
     * Each device type is a single bit, and onCreate sets exactly one of them. The two group masks
     * below let a test with & tell whether that bit falls in the phone group or the tablet group.
     */
    public static final int DEVICE_TYPE_BASE = 1 << 0;           // basic device
    public static final int DEVICE_TYPE_GALAXY_NOTE = 1 << 1;	  // galaxy note
    public static final int DEVICE_TYPE_VEGA_LTE = 1 << 2;		  // pantech vega lte
    public static final int DEVICE_TYPE_BASE_TABLET = 1 << 3;    // basic tablet
    public static final int DEVICE_TYPE_GALAXY_S2 = (1 << 5);	  // galaxy s2
    public static final int DEVICE_TYPE_GALAXY_TAB = (1 << 4);	  // galaxy tab
    public static final int DEVICE_TYPE_SMART_PHONE = (DEVICE_TYPE_BASE | DEVICE_TYPE_GALAXY_NOTE | DEVICE_TYPE_VEGA_LTE | DEVICE_TYPE_GALAXY_S2);              // smart phone
    public static final int DEVICE_TYPE_TABLET = (DEVICE_TYPE_BASE_TABLET | DEVICE_TYPE_GALAXY_TAB);                                                             // tablet
    
    /**
     * Stays at the base type unless onCreate matches a listed model string or one of the
     * density-1.0 resolutions.
     */
    public int m_iDeviceType = DEVICE_TYPE_BASE;

    private CUserDefined mUserDefined = null;
    
    
    
    /**
     * Reads the FLAG_DEBUGGABLE bit from this package's ApplicationInfo. If the package lookup
     * throws NameNotFoundException, it logs the stack trace and returns false.
     */
    public boolean IsDebuggable()
    {    
    	PackageManager pm = this.getPackageManager();
    	
    	ApplicationInfo applicationInfo;
    	try {
    		applicationInfo = pm.getPackageInfo(this.getPackageName(), 0).applicationInfo;
    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    		return false;
    	}
 
        return (0 != ( applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
   }
    
    /**
     * Compares only the current year and month from the calendar. It returns true for any year
     * before the one in the code, true in that year only during January, and false for every later
     * year.
     */
    public static boolean OTACheck() {
    	Calendar c = Calendar.getInstance(Locale.KOREA);
		int year = c.get(Calendar.YEAR);
		boolean bChecked = true;
		if( year == 2012 )
		{
			int month = c.get(Calendar.MONTH);
			if( month != Calendar.JANUARY ) bChecked = false;
		}
		else if( year > 2012 )
			bChecked = false;
		
		return bChecked;
    }
    
    /**
     * Created only on API 14 and up. On older releases it stays null, which BluetootheVibrate
     * checks for; onPause, onResume and onDestroy instead repeat the same SDK test.
     */
    static BTConnection mBTConnection; 
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    	// Created before super.onCreate, so the connection exists before any of the inherited
    	// setup runs.
    	if( Build.VERSION.SDK_INT >= 14 )
        {
        	mBTConnection  = new BTConnection(this);	
        }
        
    	
    	super.onCreate(savedInstanceState);
    	
    	HideNavigationBar();
    	
    	WrapperUserDefined.getInstance().setActivity(this);
    	
    	// Checked once here; the result is passed to Natives.OnCreated below.
    	m_bIsExternalStorage = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    	// Built from the inherited mActivity and mGLSurfaceView, so it must follow super.onCreate.
    	mUserDefined = new CUserDefined(mActivity, mGLSurfaceView);
    	new Utility(mActivity, mGLSurfaceView);
    	
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		try {
			// Forces AsyncTask's class initialization on the UI thread. On older Android releases
			// its internal handler binds to the looper of the thread that first loads the class.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		m_iScreenWidth  = display.getWidth();
    	m_iScreenHeight = display.getHeight();
    	
    	// Keep the longer side as the width.
    	if( m_iScreenWidth < m_iScreenHeight )
    	{
    		// Swaps in portrait. For example, 720x1280 becomes width 1280 and height 720.
    		m_iScreenHeight = m_iScreenWidth;
    		m_iScreenWidth = display.getHeight();
    	}

    	// The buffer size follows the normalized width. A width of 1280 gets 512*512 = 262,144
    	// ints; a width of 1024 or less gets 512*256 = 131,072.
    	if( m_iScreenWidth > 1024 )
    	{
    		Natives.pixels = new int[512 * 512];
    	}
    	else
    	{
    		Natives.pixels = new int[512 * 256];
    	}

    	// Exact model-string matches, tested in order; the first group that matches sets the type
    	// and the rest are skipped.
    	if( android.os.Build.MODEL.equals("GT-I9220") ||			//	GALAXY NOTE
    		android.os.Build.MODEL.equals("SHV-E160S") ||			//	GALAXY NOTE LTE SKT		
			android.os.Build.MODEL.equals("SHV-E160L") ||			//	GALAXY NOTE LTE LGT		
			android.os.Build.MODEL.equals("SHV-E160K") )			//	GALAXY NOTE LTE KT 		
    	{
    		m_iDeviceType = DEVICE_TYPE_GALAXY_NOTE;
    	}
    	else if(android.os.Build.MODEL.equals("SHV-E120S") ||		//	GALAXY S2 SKT		
    			android.os.Build.MODEL.equals("SHV-E120L") ||		//	GALAXY S2 LGT		
    			android.os.Build.MODEL.equals("SHV-E120K") )		//	GALAXY S2 KT 
    	{
    		m_iDeviceType = DEVICE_TYPE_GALAXY_S2;
    	}
    	else if(android.os.Build.MODEL.equals("IM-A800S" ) ||		//	PANTECH VEGA LTE SKT		
    			android.os.Build.MODEL.equals("IM-A810K" ) ||		//	PANTECH VEGA LTE KT			
    			android.os.Build.MODEL.equals("IM-A820L" ))			//	PANTECH VEGA LTE LGT		
    	{
    		m_iDeviceType = DEVICE_TYPE_VEGA_LTE;
    	}
    	else
    	{
	    	// Only exact density 1.0 is checked. Within it, 1280x800 gives the tab type and
	    	// 1280x752 or 1920x1080 give the base tablet type. Every other size or density keeps
	    	// DEVICE_TYPE_BASE.
	    	float fDENSITY = this.getResources().getDisplayMetrics().density;
	    	if( fDENSITY == 1.0f )
	    	{
	    		if(( m_iScreenWidth == 1280 && m_iScreenHeight == 800 ))
	    		{
	    			m_iDeviceType = DEVICE_TYPE_GALAXY_TAB;
	    		}
	    		else if(( m_iScreenWidth == 1280 && m_iScreenHeight == 752 ) || 
	    				( m_iScreenWidth == 1920 && m_iScreenHeight == 1080 ))
	    		{
	    			m_iDeviceType = DEVICE_TYPE_BASE_TABLET;
	    		}
	    	}
    	}
    	
    	// For example, a height of 720 gives 720 * 2 / 640 = 2.25, and 320 gives 1.0.
    	m_fFontScale = ( m_iScreenHeight * 2.0f ) / 640.0f;

    	// Set before the native calls and window setup below, both of which run code that reads
    	// mainactivity.
    	mainactivity = this;
    	g_AssetManager = getAssets();
    	nativeReadAssetsNative(g_AssetManager);

        HubBridge.hubInitializeJNI(this);

    	onModuleManagerInitialize(ModuleManager.getInstance());    	

    	
    	
    	// All settings are applied before start(), so the push service begins with them in place.
    	push = Push.getInstance(this);
		push.setLogged(true);
		push.setUseTestServer(false);
		push.setExtendsSenderIDs("1234567");
		// If you want to use third party push service, set true.
		push.setUseThirdPartyPush(false);

		push.start();

		// Both in-app hooks do nothing in this class. Purchase creation is called before the
		// general hook.
		InApp_onCreate_createInAppPurchase();


		InApp_onCreate();
		
		// Passes the normalized screen size, the store id (-1 from GetSelectedAppStore in this
		// class) and the storage flag.
		Natives.OnCreated(m_iScreenWidth, m_iScreenHeight, GetSelectedAppStore(), m_bIsExternalStorage);
		// Runs after Natives.OnCreated. Until it finishes, getGameWindow finds no windows and the
		// handler drops every message.
		InitializeAdditionalWindows();
		InitializeSecurityModule();

		Natives.PrepareCustomData();
    }
    
    Push push = null;
    // ==============================================================
    //                            Security
    // ==============================================================
    public void InitializeSecurityModule(){    	
    }
    
    
	@Override
	protected void onModuleManagerInitialize(ModuleManager manager) {
		// Initialize ModuleManager
		super.onModuleManagerInitialize(manager);
    }

    
    @Override
  	public void onStart() {
  		super.onStart();
        // Guards against a missing wrapper instance, unlike onPause and onResume, which call it
        // directly.
        if (WrapperUserDefined.getInstance() != null) {
    		WrapperUserDefined.getInstance().onStart();
    	}
  	}
    
    // ==============================================================
    //                        InApp_Default
    // ==============================================================  
    public int GetSelectedAppStore(){ return -1; };
    public void InApp_onCreate() 	{};
    public void InApp_onCreate_createInAppPurchase() {};


    /**
     * On API 14 and up, stops the vibration link and broadcasts the SppOn action. onResume
     * reverses this with SppOff and startTry.
     */
    protected void onPause()
	{
    	if( Build.VERSION.SDK_INT >= 14 )
        {
        	mBTConnection.stop();
    		
    		Intent i = new Intent("com.gt.android.BTService.SppOn");
        	sendBroadcast(i);
        }
    	
    	super.onPause();
    	
    	WrapperUserDefined.getInstance().onPause();
    	
        Thread t = new Thread() {
           public void run() {
               try {
                   sleep(400);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
        };
        t.start();
    }

    /**
     * Results are forwarded only while HubBridge's object and its dialog both exist; otherwise
     * they are dropped.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
    	if( HubBridge.getPeppermint() != null )
    	{
    		if( HubBridge.getPeppermint().getDialog() != null )
    			HubBridge.getPeppermint().onRequestPermissionsResult(requestCode, permissions, grantResults);
    	}
    }

    protected void onResume()
	{
    	super.onResume();
    
    	HideNavigationBar();
    	
    	if( Build.VERSION.SDK_INT >= 14 )
        {
        	
    	Intent i = new Intent("com.gt.android.BTService.SppOff");
    	sendBroadcast(i);    	
    	
        mBTConnection.startTry();
        }
        
    	WrapperUserDefined.getInstance().onResume();
    	
        Thread t = new Thread() {
            public void run() {
                try {
                    sleep(400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
         };
         t.start();


         // Runs on every resume, after the wrapper has been resumed.
         Natives.checkBlockInstallList();
    }

    protected void onStop() {
        super.onStop();
	}
    @Override 
    public void onConfigurationChanged(Configuration newConfig) { 
  
        super.onConfigurationChanged(newConfig); 
        
        HideNavigationBar();
    }
    protected void onRestart() { 
        super.onRestart(); 
    }
    
    /**
     * Shuts down native services, the vibration link and the module manager, then schedules a
     * process exit 450 ms later.
     */
    public void onDestroy() {
    	super.onDestroy();

    	Natives.stopService();
    	
    	
    	// mBTConnection exists only on SDK 14 and up, as in onPause.
    	if( Build.VERSION.SDK_INT >= 14 )
    		mBTConnection.stop();
    	
		// Broadcast on every SDK level, although the connection itself is stopped only on API 14
		// and up.
		Intent i = new Intent("com.gt.android.BTService.SppOn");
    	sendBroadcast(i);   	
    	
        ModuleManager.getInstance().onActivityDestroyed();
    	ModuleManager.getInstance().destroy();
        
        // Exit the process shortly after shutdown.
        Thread t = new Thread() {
              public void run() {
                  try {
                      sleep(450);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }

                  System.exit(0);
              }
           };
           // The wrapper's onDestroy below runs at once on the UI thread, before the delayed exit
           // fires.
           t.start();

    	if (WrapperUserDefined.getInstance() != null) {
    		WrapperUserDefined.getInstance().onDestroy();
    	}
    }
    
    @Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// System UI flags are reapplied on focus changes, on resume, on configuration changes and
		// when the text input closes.
		HideNavigationBar();
		
		ModuleManager.getInstance().onWindowFocusChanged(hasFocus);
	}
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.d("hbtrace", "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);
        if( HubBridge.getPeppermint() != null )
        	HubBridge.getPeppermint().onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * One listener of each kind is created with the activity and wired to its button in
     * InitializeAdditionalWindows.
     */
    public CLLoginExit m_kCLLoginExit = new CLLoginExit();
    public CLLoginLogin m_kCLLoginLogin = new CLLoginLogin();
    public CLLoginForgot m_kCLLoginForgit = new CLLoginForgot();

    public class TouchListner_SignUp_Login implements OnClickListener {
        public void onClick(View v) {
        	Natives.SignUpWindowLogin();
        }
    }
    public TouchListner_SignUp_Login m_kTouchListner_SignUp_Login = new TouchListner_SignUp_Login();
    
    public class TouchListner_SignUp_SignUp implements OnClickListener {
        public void onClick(View v) {
        	// Sets the inherited m_bEatBackKey flag before handing sign-up to native code.
        	m_bEatBackKey = true;
        	Natives.SignUpWindowSignUp();
        	
        }
    }
    public TouchListner_SignUp_SignUp m_kTouchListner_SignUp_SignUp = new TouchListner_SignUp_SignUp();

    public class TouchListner_SignUp_GuestPlay implements OnClickListener {
        public void onClick(View v) {
        	// Guest play is queued as an event with empty text instead of calling Natives
        	// directly.
        	AddTextEvent(new TextEvent(TextEvent.EVENT_HUB_GUEST_PLAY, ""));
        }
    }
    public TouchListner_SignUp_GuestPlay m_kTouchListner_SignUp_GuestPlay = new TouchListner_SignUp_GuestPlay();

    /**
     * Inflates the four overlay layouts into R.id.main, hides each one, moves the login window up,
     * attaches the button listeners and sets up the shared text field. All of this needs the
     * R.id.main layout to be present already.
     */
    public void InitializeAdditionalWindows() {
    	RelativeLayout layout;

    	
    	layout = (RelativeLayout)findViewById( R.id.main );
    	View.inflate(this, R.layout.hublogin, layout);
    	View.inflate(this, R.layout.hubsignup, layout);
     	View.inflate(this, R.layout.textinput, layout);
    	View.inflate(this, R.layout.progress, layout);

    	RelativeLayout signup = getGameWindow(SIGN_UP_WINDOW);
    	showGameWindow(signup, false);

    	RelativeLayout login = getGameWindow(LOGIN_WINDOW);
    	showGameWindow(login, false);

    	RelativeLayout.LayoutParams kLayoutParam = (RelativeLayout.LayoutParams)login.getLayoutParams();
        // Screens 480 wide or narrower get a -150 top margin; wider ones get -278.
        kLayoutParam.topMargin = m_iScreenWidth <= 480 ? -150 : (-278);
        login.setLayoutParams(kLayoutParam);
        login.requestLayout();

    	RelativeLayout textinput = getGameWindow(TEXTINPUT_WINDOW);
    	showGameWindow(textinput, false);

    	RelativeLayout progress = getGameWindow(PROGRESS_WINDOW);
    	showGameWindow(progress, false);

    	findViewById(R.id.imageButtonLogin).setOnClickListener(m_kCLLoginLogin);
    	findViewById(R.id.imageButtonForgot).setOnClickListener(m_kCLLoginForgit);
    	findViewById(R.id.imageButtonClose).setOnClickListener(m_kCLLoginExit);
    	findViewById(R.id.imageButtonSignUpSignup).setOnClickListener(m_kTouchListner_SignUp_SignUp);
    	findViewById(R.id.imageButtonSignUpLogin).setOnClickListener(m_kTouchListner_SignUp_Login);
    	findViewById(R.id.imageButtonSignUpGuest).setOnClickListener(m_kTouchListner_SignUp_GuestPlay);
   
    	EditText et_chatting = (EditText)textinput.findViewById(R.id.textinputview);
    	
    	// A null family name with style 0 gives the default typeface in normal style.
    	et_chatting.setTypeface(Typeface.create((String)null, 0)); 
    	et_chatting.setSingleLine();
    	et_chatting.setOnEditorActionListener(m_kTextViewEditorActionListener);
    	et_chatting.setOnTouchListener(m_kTextViewTouchListener);
    	
    	// Limits input to 128 characters. setFilters replaces any filters already set on the
    	// field.
    	int count = 128;
    	InputFilter[] FilterArray = new InputFilter[1];
    	FilterArray[0] = new InputFilter.LengthFilter(count);
    	et_chatting.setFilters(FilterArray);
    	
    }
    
    /**
     * On show, clears the password and fills in the email only if msg.obj is a non-empty String,
     * then focuses the email field and opens the soft keyboard. On close, hides the keyboard for
     * both fields before hiding the window. msg.obj must be null or a String, or the cast throws.
     */
    public void ProcessWindowEvent_Login(int iWindowEvent, RelativeLayout kCureentLayout, Message msg) 
    {
    	switch (iWindowEvent) {
    	case SHOW_WINDOW:
    		{
    			showGameWindow(kCureentLayout, true);

    			EditText editText =  (EditText)kCureentLayout.findViewById(R.id.editTextPassword);
    			editText.setText("");
    			
    			EditText eid =  (EditText)kCureentLayout.findViewById(R.id.editTextEmail);
    			
    			if( msg.obj != null && ((String)msg.obj).length() > 0 ){
    				eid.setText((String)msg.obj);
    			}
    	        enableGameWindowEvent(kCureentLayout, true);
    	        
    	        eid.requestFocus();
    	        
    	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	        imm.showSoftInput(eid, 0);
    		}
    		break;

    	case CLOSE_WINDOW:
    		{
    			EditText eid =  (EditText)kCureentLayout.findViewById(R.id.editTextEmail);
    			EditText epwd =  (EditText)kCureentLayout.findViewById(R.id.editTextPassword);
    			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			
    			imm.hideSoftInputFromWindow(eid.getWindowToken(), 0);
    			imm.hideSoftInputFromWindow(epwd.getWindowToken(), 0);
    			
    	    	enableGameWindowEvent(kCureentLayout, false);
    	    	showGameWindow(kCureentLayout, false);
    		}
    	    break;
    	default:
    		Log.e("MainActivity", "invalid msg call.");
    		break;
    	}
    }

    /**
     * Show and close only toggle visibility and the event flag; no message data is read.
     */
    public void ProcessWindowEvent_SigUp(int iWindowEvent, RelativeLayout kCureentLayout, Message msg) 
    {
    	switch (iWindowEvent) {
    	case SHOW_WINDOW:
	        {
	        	showGameWindow(kCureentLayout, true);
	        	enableGameWindowEvent(kCureentLayout, true);
	        	
	        }
	        break;
        
    	case CLOSE_WINDOW:
    		{
    	    	showGameWindow(kCureentLayout, false);
    	    	enableGameWindowEvent(kCureentLayout, false);
    		}
    		break;

    	default:
    		Log.e("MainActivity", "invalid msg call.");
    		break;
    	}
    }

    /**
     * The progress view's original layout params, captured on the first show and never replaced.
     */
    public RelativeLayout.LayoutParams m_kLayoutBackup = null;

    public void ProcessWindowEvent_Progress(int iWindowEvent, RelativeLayout kCureentLayout, Message msg) 
    {
    	switch (iWindowEvent) {
    	case SHOW_WINDOW:
    		{
    			// msg.obj must be a ProgressDesc on show.
    			ProgressDesc pDesc = (ProgressDesc)msg.obj;
    			
    			View progressview = kCureentLayout.findViewById(R.id.progressView);

    			if( m_kLayoutBackup == null )
    			{
    				m_kLayoutBackup = (RelativeLayout.LayoutParams)progressview.getLayoutParams();
    			}

    			RelativeLayout.LayoutParams param;
    			if(Build.VERSION.SDK_INT >= 19)
    			{
    				// Each show copies the saved params, so rules from an earlier show do not pile
    				// up; a centered show followed by a corner show would otherwise carry both
    				// rules. The RelativeLayout.LayoutParams copy constructor exists from API 19;
    				// before that, only size and margins are copied through the MarginLayoutParams
    				// constructor.
    				param = new RelativeLayout.LayoutParams( m_kLayoutBackup );
    			}
    			else
    			{
    				param = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams)m_kLayoutBackup);
    			}

    			if( !pDesc.bCenter )
    			{
	    			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    			}
    			else
    			{
    				param.addRule(RelativeLayout.CENTER_IN_PARENT);
    			}

    			progressview.setLayoutParams(param);

    			showGameWindow(kCureentLayout, true);
    		}
    		break;
    	case CLOSE_WINDOW:
    		{
    			showGameWindow(kCureentLayout, false);
    		}
    		break;
    	default:
    		Log.e("MainActivity", "invalid msg call.");
    		break;
    	}
    }


    
    public int m_iFirstMargin = 0;
    /**
     * Set on every text-input show, true only for the chat keyboard. The editor and touch
     * listeners and the close path read it.
     */
    public boolean m_bIsChatting = false;
    /**
     * Time in milliseconds when the text input was last shown.
     */
    public long m_iKeyboardOpenBegin = 0;
    /**
     * True from the start of CloseKeyboard until its delayed UI step runs.
     */
    public boolean m_bKeyboardCloseBegin = false;
    
    /**
     * Show resets the input image to the top, picks the hint, input type and IME action from
     * msg.obj's KeyboardBoxDesc, clears the field, opens the keyboard and queues
     * EVENT_EDITVIEW_SHOW with the layout. Close hides the keyboard and the window; for chat it
     * then pushes the image to the bottom through CloseKeyboard.
     */
    public void ProcessWindowEvent_TextInput(int iWindowEvent, RelativeLayout kCureentLayout, Message msg) 
    {
    	switch (iWindowEvent) {
    	case SHOW_WINDOW:
	        {
		        KeyboardBoxDesc kKeyboardBoxDesc = (KeyboardBoxDesc)msg.obj;
		        ImageView		kTextInputImage = (ImageView)kCureentLayout.findViewById(R.id.imageViewTextinput);
		  		MarginLayoutParams kLayout = (MarginLayoutParams)kTextInputImage.getLayoutParams();
		  		kLayout.topMargin = 0;
		  		
		  		kTextInputImage.setLayoutParams(kLayout);
		  		
		        EditText editText = (EditText)kCureentLayout.findViewById(R.id.textinputview);
		        
		        editText.setHint("");
		        m_bIsChatting = false;
		        
		        // Hint text per keyboard type; type 6 is the chat box.
		        switch(kKeyboardBoxDesc.iKeyboardType)
		        {
		        case Natives.KEYBOARD_NICKNAME_REG:
		        	editText.setHint( (String)(Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD,0)) );
		        	break;
		        case Natives.KEYBOARD_NICKNAME_EDIT:
		        	editText.setHint( (String)(Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD,1)) );
		        	break;
		        case Natives.KEYBOARD_RIVAL_REG:
		        	editText.setHint( (String)(Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD,2)) );
		        	break;
		        case Natives.KEYBOARD_ROOMCREATE_PASSWORD:
		        case Natives.KEYBOARD_ROOMJOIN_PASSWORD:
		        	editText.setHint( (String)(Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD,3)) );
		        	break;
		        case Natives.KEYBOARD_CHATTING:
		        	editText.setHint( (String)(Natives.GetTextString(Natives.TEXT_TYPE_KEYBOARD,4)) );
		        	mainactivity.m_bIsChatting = true;
		        	break;
		        default:
		        	break;
		        }
		        
		        // Room passwords take digits only. Unlisted keyboard types keep whatever input
		        // type the field had before.
		        switch(kKeyboardBoxDesc.iKeyboardType)
		        {
		        case Natives.KEYBOARD_NICKNAME_REG:
		        case Natives.KEYBOARD_NICKNAME_EDIT:
		        case Natives.KEYBOARD_RIVAL_REG:
		        case Natives.KEYBOARD_CHATTING:
		        	editText.setInputType(InputType.TYPE_CLASS_TEXT);
		        	break;
		        case Natives.KEYBOARD_ROOMCREATE_PASSWORD:
		        case Natives.KEYBOARD_ROOMJOIN_PASSWORD:
		        	editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		        	break;
		        default:
		        	break;
		        }

		        // Chat shows a Send action and every other type shows Done. IME_FLAG_NO_EXTRACT_UI
		        // stops the keyboard from switching to its full-screen editor in landscape.
		        if( kKeyboardBoxDesc.iKeyboardType == Natives.KEYBOARD_CHATTING )
		        	editText.setImeOptions( EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI  );
		        else            
		        	editText.setImeOptions( EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI  );
		        
		        editText.setText("");
		        
	        	showGameWindow(kCureentLayout, true);

	        	editText.requestFocus();
	            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.showSoftInput(editText, 0);
	          
	            AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_SHOW, kCureentLayout));
	          
	            
	            if( Natives.KEYBOARD_CHATTING == kKeyboardBoxDesc.iKeyboardType )
	            {
	            	// Scales the image height to a 320-unit screen height with integer division.
	            	// For example, 100 px on a 720-tall screen gives 100 * 320 / 720 = 44.
	            	int iScaledHeight = kLayout.height * 320 / mainactivity.m_iScreenHeight; 
	            	AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_HEIGHT, iScaledHeight));
	            }
	            
	            m_iKeyboardOpenBegin = System.currentTimeMillis();
	        }
	        break;
        
    	case CLOSE_WINDOW:
    		{
    	        EditText editText = (EditText)kCureentLayout.findViewById(R.id.textinputview);
    	        
    			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    			
    	    	showGameWindow(kCureentLayout, false);
    	    	
    	    	// Chat closes through the delayed bottom alignment, which also hides the bars;
    	    	// other types hide the bars at once.
    	    	if(m_bIsChatting){
    	    		CloseKeyboard();
    	    	} else {
    	    		HideNavigationBar();
    	    	}
    		}
    		break;
    		
    	default:
    		break;
    	}
    }

    /**
     * Treats the Enter key and the listed IME actions as submit. Outside chat, non-empty text is
     * queued and the keyboard is hidden, while empty text queues a close event. In chat, non-empty
     * text is queued, and the keyboard is always hidden and CloseKeyboard started. Every handled
     * case clears the field and returns true; other actions return false and keep their default
     * handling.
     */
    public class TextViewEditorActionListener implements OnEditorActionListener 
    {
    	@Override
    	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) 
    	{
    		if(	(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
    			actionId == EditorInfo.IME_NULL 			||
    			actionId == EditorInfo.IME_ACTION_NONE 	||
    			actionId == EditorInfo.IME_ACTION_GO   	||
    			actionId == EditorInfo.IME_ACTION_SEARCH 	||
    			actionId == EditorInfo.IME_ACTION_SEND 	||
    			actionId == EditorInfo.IME_ACTION_DONE
    		  ) 
    		{
    			EditText et_chatting = (EditText)mainactivity.findViewById(R.id.textinputview);
    			
    			if( m_bIsChatting == false )
				{
    				if( et_chatting.getText().toString().length() >= 1 )
    				{
	    				AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_ADDED, et_chatting.getText().toString()));
	    				
	    				InputMethodManager imm = (InputMethodManager)mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    				
	    				imm.hideSoftInputFromWindow(et_chatting.getWindowToken(), 0);
    				}
    				else
    				{
    					AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_CLOSE, ""));
    				}
				}
    			else
    			{
    				if( et_chatting.getText().toString().length() >= 1 )
    					AddTextEvent(new TextEvent(TextEvent.EVENT_EDITVIEW_ADDED, et_chatting.getText().toString()));
    				
    				InputMethodManager imm = (InputMethodManager)mainactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    				
    				imm.hideSoftInputFromWindow(et_chatting.getWindowToken(), 0);
    				
    				CloseKeyboard();
    			}
    				
				et_chatting.setText("");
				return true;
    		}
    		
    		return false;
    	}
    }
    public TextViewEditorActionListener m_kTextViewEditorActionListener = new TextViewEditorActionListener();
    
    /**
     * Acts only in chat mode. On finger-up it moves the input image back to the top, undoing
     * AlignToBottomTextInputWindow. It returns false so the EditText still gets the touch for
     * focus and cursor placement.
     */
    public class TextViewTouchListener implements OnTouchListener {
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		if(!m_bIsChatting)
    			return false;
    		
    		if (event.getAction() == MotionEvent.ACTION_UP) 
    		{
    			ImageView		kTextInputImage = (ImageView)getGameWindow(TEXTINPUT_WINDOW).findViewById(R.id.imageViewTextinput);
    			MarginLayoutParams kLayoutParams = (MarginLayoutParams)kTextInputImage.getLayoutParams();
    			if( kLayoutParams.topMargin != 0 )
    			{
    				kLayoutParams.topMargin = 0;
    				kTextInputImage.setLayoutParams(kLayoutParams);
    			}
    		}

    		return false;
    	}
    	
    }
    public TextViewTouchListener m_kTextViewTouchListener = new TextViewTouchListener();


    
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread even when messages come from other threads.
     */
    public Handler m_kHandler = new Handler()
    {	
		public void handleMessage(Message msg) 
		{
			// getGameWindow returns null for anything other than a single window bit, such as 0 or
			// 3, and for windows not inflated yet. Such messages are dropped here.
			RelativeLayout kCureentLayout = getGameWindow( (msg.what & WINDOW_MASK) );
			if(kCureentLayout == null) 
				return;
			
			switch ((msg.what & WINDOW_MASK)) 
			{
    		case SIGN_UP_WINDOW:
    			ProcessWindowEvent_SigUp((msg.what & WINDOW_ACTION_MASK), kCureentLayout, msg);
    			break;
    			
    		case LOGIN_WINDOW:
    			ProcessWindowEvent_Login((msg.what & WINDOW_ACTION_MASK), kCureentLayout, msg);
    			break;
    			
    		case TEXTINPUT_WINDOW:
    			ProcessWindowEvent_TextInput((msg.what & WINDOW_ACTION_MASK), kCureentLayout, msg);
    			break;

    		case PROGRESS_WINDOW:
    			ProcessWindowEvent_Progress((msg.what & WINDOW_ACTION_MASK), kCureentLayout, msg);
    			break;

    		default:
    			Log.e("error", "error");
    			break;
			}
		}
    };
    
    /**
     * Looks the window up with findViewById on every call. The result is null before
     * InitializeAdditionalWindows has run or for an unknown type.
     */
    public RelativeLayout getGameWindow(int iWindowType) {
    	RelativeLayout kCureentLayout = null;
		switch (iWindowType) {
		case SIGN_UP_WINDOW:
		    kCureentLayout = (RelativeLayout)findViewById(R.id.hubsignup);
			break;
		case LOGIN_WINDOW:
		    kCureentLayout = (RelativeLayout)findViewById(R.id.hublogin);
			break;
		case TEXTINPUT_WINDOW:
		    kCureentLayout = (RelativeLayout)findViewById(R.id.textinput);
		    break;
		case PROGRESS_WINDOW:
			kCureentLayout = (RelativeLayout)findViewById(R.id.progress);
			break;
		default:
			break;
		}
		
    	return kCureentLayout;
    }

    public static void showGameWindow(RelativeLayout kCureentLayout, boolean bShow) {
    	System.out.println("kCureentLayout : " + kCureentLayout);
    	// GONE rather than INVISIBLE, so a hidden window takes up no layout space.
    	kCureentLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }
    
    public static void enableGameWindowEvent(RelativeLayout kCureentLayout, boolean bEnable) {
    	kCureentLayout.getId();
    }

    /**
     * A FIFO shared between threads. LinkedList is not thread-safe, so both accessors lock on the
     * queue itself; GetTextEvent returns null when the queue is empty.
     */
    public static Queue<TextEvent> s_kTextQueue = new LinkedList<TextEvent>();
    public static TextEvent GetTextEvent()
    {
    	synchronized (s_kTextQueue)
    	{
    		return s_kTextQueue.poll();
    	}
    }
    
    public static void AddTextEvent(TextEvent textevent)
    {
    	synchronized (s_kTextQueue)
    	{
        	s_kTextQueue.offer(textevent);
    	}
    }
    
    
    /**
     * Returns at once when no connection exists. Types 1, 2, 4 and 5 send the same command, 3, 6,
     * 7 and 8 each send their own, and any other value sends nothing.
     */
    public static void BluetootheVibrate(int bluetoothvibrationType)
    {
    	
    	if( mBTConnection == null ) return;
    	
    	Log.d("HB3D2", "BluetootheVibrate() start bluetoothvibrationType : " + bluetoothvibrationType);
    
    	switch(bluetoothvibrationType)
    	{
    		case 1:
    				mBTConnection.sendCommand("PN04DN02");
    				break;
    		case 2:
    				mBTConnection.sendCommand("PN04DN02");
    				break;	
    		case 3:
					mBTConnection.sendCommand("PN04DN04");
    				break;
    		case 4:
    				mBTConnection.sendCommand("PN04DN02");
    				break;
    		case 5:
    				mBTConnection.sendCommand("PN04DN02");
    				break;
    		case 6:
    				mBTConnection.sendCommand("PN04DS04");
    				break;
    		case 7:
    				mBTConnection.sendCommand("PN04DN03");
    				break;
    		case 8:
    				mBTConnection.sendCommand("PN04DW04");
    				break;
    		default: 
    				break;
    	}
    	
    	Log.d("HB3D2", "BluetootheVibrate() end");
    }
    
    public class CLLoginExit implements OnClickListener {
        public void onClick(View v) {
        	// The exit button always passes false.
        	Natives.LogInWindowExit(false);
		}
    }
    
    /**
     * Reads both login fields through mainactivity. If either is empty it returns without telling
     * native code, so nothing visible happens.
     */
    public class CLLoginLogin implements OnClickListener {
        public void onClick(View v) {
			
    		EditText eid =  (EditText)mainactivity.findViewById(R.id.editTextEmail);
    		EditText epwd =  (EditText)mainactivity.findViewById(R.id.editTextPassword);

			String email = eid.getText().toString();
			String password = epwd.getText().toString();
			
			if(email == null || email.length() == 0){
				return;
			}
			
			if(password == null || password.length() == 0){
				return;
			}
			
			Natives.LogInWindowLogIn(email, password);
		}
    }
    
    public class CLLoginForgot implements OnClickListener {
        public void onClick(View v) {
        	
        	Natives.LogInWindowForgot();
        	
		}
    }
    
    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    public static boolean isShowGameWindow(RelativeLayout kCureentLayout) {
    	if (kCureentLayout.getVisibility() == View.VISIBLE){
    		return true;
    	}
    	return false;
    }
    /**
     * ORs new flags into the current ones and never clears any. Newer flags are added only on API
     * levels that have them.
     */
    public void HideNavigationBar()
    {
		View decorView = getWindow().getDecorView(); 
		int uiOptions = decorView.getSystemUiVisibility();
		
		// Navigation bar hiding: 
		if(Build.VERSION.SDK_INT >= 14)
		{
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		
		if(Build.VERSION.SDK_INT >= 16)
		{
			uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
	
		// Sticky immersive mode:
		if(Build.VERSION.SDK_INT >= 19)
		{
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
	
		// The layout flags are always set, so content is laid out as if the bars were hidden and
		// does not shift when they reappear.
		uiOptions |= (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		
		decorView.setSystemUiVisibility(uiOptions);
    }
    
    
    /**
     * m_bKeyboardCloseBegin stays true until the delayed UI-thread step runs: 600 ms on screens up
     * to 480 wide, otherwise 300 ms. Layout work is posted back with runOnUiThread because views
     * may only change on the UI thread.
     */
    public void CloseKeyboard(){
    	m_bKeyboardCloseBegin = true;
    	Thread t = new Thread()
		{
			public void run() {
	            try {
	                sleep((m_iScreenWidth <= 480) ? 600 : 300);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	            
	            MainActivity.this.runOnUiThread(new Runnable()
				{
					public void run() {
						// Aligns the window first, then clears the close flag, then hides the bars
						// again, all on the UI thread.
						AlignToBottomTextInputWindow();
						
						m_bKeyboardCloseBegin = false;
						
						HideNavigationBar();
					}
				});

	         }
	      };
	      t.start();
    }
    
    public void AlignToBottomTextInputWindow() {	
    	ImageView		kTextInputImage = (ImageView)getGameWindow(TEXTINPUT_WINDOW).findViewById(R.id.imageViewTextinput);
		MarginLayoutParams kLayout = (MarginLayoutParams)kTextInputImage.getLayoutParams();
		
		// Puts the image's top at the screen height minus its own height, less 48 more when
		// Natives.IsGT() is true. For example, 720 - 100 = 620, or 572 with the extra 48.
		kLayout.topMargin = m_iScreenHeight - kLayout.height - (Natives.IsGT() ? 48 : 0);
	
		kTextInputImage.setLayoutParams(kLayout);
	}

	/**
	 * Does nothing in this class.
	 */
	public void runInAppPurchase( int index, String skuID, String typeID, int param ){   
    }
}
