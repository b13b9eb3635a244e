/*
 * Base for the game's screens. Each creation reads the display size into static fields, and
 * scaleWidth, scaleHeight and scaleText map sizes from a 320x480 design onto that size. Lifecycle
 * hooks start and stop the shared music player, apply fullscreen, seed the hint count on first
 * install, record the app version and may auto-connect the games sign-in helper. It also builds
 * the share, achievement, loading and message dialogs and sends analytics hits. It keeps the hint
 * count in shared preferences and declares empty callbacks that subclasses override.
 */
package com.welvotra.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.garnera.constants.AppConstants;
import com.garnera.dialog.CustomMessageDialog;
import com.garnera.prefs.SharedPrefsHelper;

import java.util.ArrayList;

/**
 * Base activity class. Contains basic utilities shared by the game's activities.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener  {
  
  private static final Boolean DEBUG_ENABLED = true;
  
  /**
   * Set in onStart from the package's versionName each time any screen starts.
   */
  static String appVersion;
  
  /**
   * Current activity object maintained 
   */
  public static Activity currentActivity;
  
  /**
   * Reference to the activity object
   */
  BaseActivity activityRef = null;
  
  public static int nextGameStarted;
  
  /**
   * Achievement shown by the achievement popup
   */
  public static int achievementType;
  
  
  /**
   * screen height in pixels
   */
  public static int screenHeight;
   
  /**
   * screen width in pixels
   */
  public static int screenPixelWidth;
  
  public static boolean isGamePlayable;
  
  public static boolean gamesScreenOpen;
  
  public static boolean achievementPopupShown;
  
  
  /**
   * WelvoTraDatabaseHelper variable for storing db reference.
   */
  WelvoTraDatabaseHelper activityHelper;
  
  /**
   * pending connection result, cleared when the achievement popup closes
   */
  ConnectionResult pendingConnectionResult;
  
  /**
   * Google signin manager
   */

  GoogleGamesHelper signInManager =  null;
  
  boolean achievementsShown = false;
  
  
  /**
   * Sound Manager to track background music & sound clips
   */
  MusicPlayer musicPlayer=null;
  
  /**
   * Months stored on the device
   */
  public ArrayList<Callback> storedMonths = new ArrayList<Callback>();
  
  
  /**
   * Loading dialog for showing process dialogs in the UI
   */
  private LoadingDialog loadingDialog = null;  //loading dialog
  
  public static String lastScreenName="";
  
  @Override
  protected void onResume() {
    super.onResume();
    //sound code
    if(musicPlayer != null) {
      musicPlayer.startMusic();
    } 
    // Clearing the flag here means a keepMusicOnPause that no pause has consumed does not carry
    // into a later pause.
    AppConstants.keepMusicOnPause = false;  
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) { 
    super.onCreate(savedInstanceState); 
   
    //reading screen width and height for ui functionality 
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    // Stored statically, so the scale methods in every screen use the size read by the most
    // recently created activity. Until one is read, both values are 0 and each scale method
    // returns 1.
    screenPixelWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    
    //storing context refrence in BaseActivity
    activityHelper = new WelvoTraDatabaseHelper(this);
    activityRef = this;  
    
    //setting up sign in helper for google games
    initSignIn(this);
    // onPause calls stopMusic on this player with no null check, so it relies on onCreate having
    // run first.
    musicPlayer = MusicPlayer.getInstance(this); 
    
  }

  @Override
  protected void onStart() { 
    super.onStart();
        
    
    activityRef = this;

    // Fullscreen applies only when some screen has registered as currentActivity and it is not the
    // splash screen. AppExit, for one, registers in onCreate, which runs before onStart.
    if(currentActivity!=null && !(currentActivity instanceof SplashScreen))
    {  
      BaseActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //Checking first time install of game 
    if(SharedPrefsHelper.getBoolean(getApplicationContext(), "is_first_time_app_install", true))
    {
      // The preference defaults to true, so the first start after install reads true, flips it to
      // false and grants 10 hints. Later starts skip this block.
      SharedPrefsHelper.putBoolean(getApplicationContext(), "is_first_time_app_install", false);
      this.setHintRemaining(10);
      
    }
     
    PackageInfo pInfo = null;
    try {
      pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e1) {
      e1.printStackTrace();
    }
    appVersion = pInfo.versionName;   
    getTracker();
    
    
    initAds();
    
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    wm.getDefaultDisplay().getMetrics(dm);
    
    // Auto sign-in needs both the stored preference, which defaults to false, and the year-month
    // screen as currentActivity. No other screen connects here.
    boolean isAutoSignIn = SharedPrefsHelper.getBoolean(BaseActivity.this.getBaseContext(), "is_auto_sign_in", false);
    boolean isYearMonthScreen = (currentActivity instanceof YearMonthActivity);
    if( isAutoSignIn && isYearMonthScreen)
    	signInManager.connect();
    
  }
  
    
  /**
   * Builds a new tracker on every call from the shared GoogleAnalytics instance, sets the library
   * logger to verbose and enables advertising ID collection. sendEvent and trackScreen send
   * through the returned tracker.
   */
  public synchronized Tracker getTracker() {
    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
    tracker.enableAdvertisingIdCollection(true); 
    return tracker;
  } 

  
  /**
   * Sends an analytics event
   * @param category
   * @param action
   */
   public void sendEvent(String category, String action) {
    // Any exception while building or sending the event hit is swallowed, so an analytics failure
    // never reaches the caller.
    try {
      if ("GOOGLE".equalsIgnoreCase("GOOGLE")) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
      } else if ("GOOGLE".equalsIgnoreCase("AMAZON")) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
      } else if ("GOOGLE".equalsIgnoreCase("OPERA")) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
      }
        
    } catch (Exception ex) {
    }
  }
  
  /**
   * This method is used to send analytics screen tracking 
   * @param screenName
   */
  public void trackScreen(String screenName) {
    
      // Sets the screen name on a fresh tracker, then sends a screen view hit. Errors are ignored.
      try {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
      } catch (Exception ex) {
      }
    
  }
  
//Share dialog for Facebook and Twitter
  public void showShareDialog()
  {
    // The dialog is shown before its buttons are configured. Each button dismisses it and then
    // opens a web share page through an ACTION_VIEW intent, which the system routes to a browser
    // or a matching app.
    final Dialog dialog = new Dialog(BaseActivity.this);
    dialog.setContentView(R.layout.dialog_demo);
    dialog.setTitle(R.string.dialog_title);

    dialog.show(); 

    // set elements
    Button buttonFb = (Button) dialog.findViewById(R.id.button1);
    buttonFb.setText("Facebook");
    Button buttonTwt = (Button) dialog.findViewById(R.id.button2);  
    buttonTwt.setText("Twitter");

    buttonFb.setTextColor(Color.parseColor("#6A5ACD"));
    // add actions
    buttonFb.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        
        BaseActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=www.games.example/welvotra/")));
      }
    });
    buttonTwt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        BaseActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=I'm playing WelvoTra on my Android! Check it out at &url=https://www.play.google.com/store/apps/details?id=com.garnera.welvotra")));
      }
    });

  
    
  }
  
  
  
  
  /**
   * Empty here. onStart calls it on every start, so a subclass can override it to set up ads.
   */
  void initAds(){};

  @Override
  protected void onPause() {
    // If AppConstants.keepMusicOnPause is set, this pause leaves the music playing and clears the flag.
    // Otherwise the music stops.
    if(AppConstants.keepMusicOnPause){
      //sound code
      AppConstants.keepMusicOnPause = false;
    }else {
      musicPlayer.stopMusic();
    }
    super.onPause();  
  }




  /**
   * Builds a new dialog on each call. The icon comes from the static achievementType, so callers
   * set that field before calling.
   */
  public void showAchievementPopup(Context context)
  {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.achivementpopup); 

    LinearLayout mainPopup  = (LinearLayout) dialog.findViewById(R.id.achvementPopup);
    LinearLayout linearBackground = (LinearLayout)dialog.findViewById(R.id.achvIconLinear);

    ImageView achIcon  =  (ImageView)dialog.findViewById(R.id.achvIcon);

    // Values 1 to 9 each pick an icon. Any other value leaves the icon without a background, but
    // the popup still shows.
    switch(achievementType)
    {
    case 1:
      achIcon.setBackgroundResource(R.drawable.achievement_100_words_found);
      break;
    case 2:
      achIcon.setBackgroundResource(R.drawable.achievement_1000_words_found);
      break;
    case 3:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_3_letter_word);
      break;
    case 4:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_4_letter_word);
      break;
    case 5:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_5_letter_word);
      break;
    case 6:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_6_letter_word);
      break;
    case 7:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_7);
      break;
    case 8:
      achIcon.setBackgroundResource(R.drawable.achievement_1st_puzzle_completed);
      break;
    case 9:
      achIcon.setBackgroundResource(R.drawable.achievement_30_puzzle_completed);
      break;
    }

    TextView achvText =  (TextView) dialog.findViewById(R.id.achvText);

    TextView noThanks =  (TextView) dialog.findViewById(R.id.noThanks);
    TextView claimIt =  (TextView)dialog.findViewById(R.id.claimIt);

    // Sizes follow the 320-wide design, so on a 720 px wide screen the popup is 405 px tall and
    // 630 px wide.
    mainPopup.getLayoutParams().height = scaleWidth(180);
    mainPopup.getLayoutParams().width = scaleWidth(280);

    linearBackground.setPadding(0, scaleHeight(20), 0, 0);

    achIcon.getLayoutParams().height = scaleWidth(60);
    achIcon.getLayoutParams().width = scaleWidth(60);

    achvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(16));
    achvText.setPadding(scaleWidth(10),scaleHeight(5),0,scaleHeight(10));

    noThanks.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(18));
    noThanks.setPadding(0,scaleHeight(5),0,scaleHeight(5));
    noThanks.getLayoutParams().width = scaleWidth(140);

    noThanks.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // cancel also fires the cancel listener below, which clears pendingConnectionResult as
        // well.
        dialog.cancel();
        pendingConnectionResult = null;
      } 
    } );
    claimIt.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(18));
    claimIt.setPadding(0,scaleHeight(5),0,scaleHeight(5));
    claimIt.getLayoutParams().width = scaleWidth(145);


    claimIt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When signed in, it unlocks using the same achievementType. Otherwise it only starts a
        // connection and unlocks nothing. The dialog closes in both cases.
        if(signInManager.isConnected())
          signInManager.unlockAchievement(achievementType);
        else
          signInManager.connect();

        dialog.cancel();
      }
    });


    // Runs on every cancel path, including back press and both buttons.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface arg0) {
        pendingConnectionResult = null;

      }
    });
    dialog.show();

  }
  
  
  public void showLoadingDialog() {
    // Posting through runOnUiThread lets any thread call this. The Thread object serves only as a
    // Runnable and is never started. The null check keeps a single dialog while one is open.
    runOnUiThread(new Thread() {
      public void run() {
        try {

          if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BaseActivity.this);
            loadingDialog.show();
          }
        } catch (Exception exception) {
        }
      }
    });
  }

  public void hideLoadingDialog() {
    runOnUiThread(new Thread() {
      public void run() {
        try {
          // Errors raised while dismissing are ignored, like those in showLoadingDialog.
          dismissLoadingDialog();

        } catch (Exception e) {
        }
      }
    });
  }

  /**
   * Dismisses the dialog and drops the reference, so the next showLoadingDialog creates a new one.
   * A second call does nothing.
   */
  protected void dismissLoadingDialog() {
    //Dismisses loading dialog
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }
  
  /**
   * Empty handler for View.OnClickListener. Subclasses override it to handle clicks on views that
   * register this activity as their listener.
   */
  @Override 
  public void onClick(View v) {
  }
  
  

  
  
  /**
   * Maps a width from the 320 px design: 80 on a 720 px wide screen gives (80/320)*720 = 180. The
   * result is truncated. A result of 0, as from a value of 0 or an unread width, is returned as 1.
   * Negative values pass through unchanged.
   */
  public int scaleWidth(int value)
  {
    int scaled = 0;
    scaled =  (int)((value/320.0)*screenPixelWidth);
    if(scaled == 0)
      return 1;
    return scaled;
  }

  /**
   * Same rule against a 480 px tall design: 20 on a 1280 px tall screen gives (20/480)*1280 =
   * 53.33, truncated to 53.
   */
  public int scaleHeight(int value)
  {
    int scaled = 0;
    scaled =   (int)((value/480.0)*screenHeight);
    if(scaled == 0)
      return 1;
    return scaled;
  }

  /**
   * Scales by width, not height, and keeps the fraction: 22 on a 1080 px wide screen gives 74.25.
   * Callers apply it with COMPLEX_UNIT_PX.
   */
  public float scaleText(int value)
  {
    float scaled = 0;
    scaled =  (float)((value/320.0)*screenPixelWidth);
    if(scaled == 0)
      return 1.0f;
    return scaled;
  }


  /** callback methods */
  public void onMessage(String value){};
  public void onResult(String value){};
  public void onStateChanged(int state){};
  public void onStatusChanged(int state){};
  public void onStarted(){};
  public void onStopped(){};
  public void onCompleted(){};;
  public void onCancelled(){};;

  /** screen events, continued after an interstitial, or at once when none shows */
  public void continueAfterAd(String event){}
  public void grantReward(int reward){}
  public void onRewardedVideoFinished(){}
  public void onPuzzleSelected(int index){}
  public void onYearMonthSelected(String yearMonth){}
  public void launchPurchase(){}
  public void onFullAccessPurchased(){}
  /**
   * This is the only callback with a body. It calls playButtonSound, which is empty here, so a
   * sound plays only where a subclass overrides it.
   */
  public void onListItemClicked(){ playButtonSound(); }
  public void playButtonSound(){}

 public void initSignIn(Context context){
   // Called from onCreate. It gets the helper instance and builds its client before onStart or the
   // achievement popup call connect.
   signInManager = GoogleGamesHelper.getInstance(this);
   signInManager.buildClient();
 }
 
 
//////////////Utility Methods//////////////////////
 
 public int dpToPx(int dp)
 {
     // The result is truncated: 15 dp at density 1.5 gives 22.5, returned as 22.
     return (int) (dp * getResources().getDisplayMetrics().density);
 }
 
 private CustomMessageDialog messageDialog = null;
 public void showMessageDialog(final String message) {
   // Posting to the UI thread lets any thread call this. Exceptions while creating or showing the
   // dialog are ignored.
   runOnUiThread(new Thread() {
     public void run() {
       try {

         if (messageDialog == null) {
           messageDialog = new CustomMessageDialog(BaseActivity.this, message);
           messageDialog.show();
         }
       } catch (Exception exception) {
       } finally {
         messageDialog = null;
       }
     }
   });
 }
 
 public void setHintRemaining(int count)
 {
   // Overwrites any stored count. onStart uses this to seed 10 hints on first install.
   SharedPrefsHelper.putInt(this.getApplicationContext(), "hint_remaining", count);
 }
 
 public int getHintRemaining()
 {
   // Returns 0 when no count has been stored yet.
   return SharedPrefsHelper.getInt(getApplicationContext(), "hint_remaining", 0);
 }
 
  public static void reportException(Exception ex)
  {
    // Records the exception in Crashlytics as a non-fatal report and does not rethrow it.
    Crashlytics.logException(ex);
  }
  
  
  
}
