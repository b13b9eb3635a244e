/*
 * Shows a full-screen exit message that closes when the main layout is tapped or back is pressed.
 * After inflating the layout, applyLayout resizes the bars, the icon and the text from screen
 * width using the scale helpers in BaseActivity, then sets the two messages.
 */
package com.welvotra.game;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppExit extends BaseActivity {
  RelativeLayout titleBar = null;
  RelativeLayout iconLayout = null;
  RelativeLayout titleBar2 = null;
  RelativeLayout mainLayout = null;
  
  TextView titleText = null;
  TextView titleText2 = null;
  ImageView iconImage = null;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_exit);
    // BaseActivity.onStart runs after this onCreate and reads currentActivity to decide on
    // fullscreen, so the screen registers itself here.
    BaseActivity.currentActivity = this;
    
    titleBar = (RelativeLayout)findViewById(R.id.rlTitle);
    iconLayout = (RelativeLayout)findViewById(R.id.rlIcon);
    titleBar2 = (RelativeLayout)findViewById(R.id.rlTitle2);
    
    titleText = (TextView)findViewById(R.id.titleText);
    titleText2 = (TextView)findViewById(R.id.titleText2);
    iconImage = (ImageView)findViewById(R.id.imageIcon);
    mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
    mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        finish();
      }
    }); 
    applyLayout();
  }
  
  private void applyLayout(){ 
    // These views must be looked up first. Each size comes from a 320-wide design, so 80 on a 720
    // px wide screen gives 180 px.
    titleBar.getLayoutParams().height = scaleWidth(80);
    
    iconLayout.getLayoutParams().height = scaleWidth(200);
 
    titleBar2.getLayoutParams().height = scaleWidth(80);
    
    iconImage.getLayoutParams().height = scaleWidth(140);
    iconImage.getLayoutParams().width = scaleWidth(140);
    
    // The unit is pixels because scaleText already returns a pixel size.
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(22));    
    titleText.setText("You are leaving");
    
    titleText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(22));
    titleText2.setText("See you soon!");
  } 
  
  @Override
  public void onBackPressed() {
     finish();
  }

}
