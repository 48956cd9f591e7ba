package cn.brisarex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {
	 /**
	  * Always true with no setter, so swipes never change pages here; pages change only through
	  * code.
	  */
	 private boolean noScroll = true; 
	    public ScrollableViewPager(Context context) { 
	       super(context); 
	    } 

	    public ScrollableViewPager(Context context, AttributeSet attrs) { 
	       super(context, attrs); 
	    } 

	    @Override 
	    public boolean onTouchEvent(MotionEvent event) { 
	       if(noScroll)
	       {
	    	   return false;
	       }
	       else
	       {
	       return super.onTouchEvent(event);
	       }
	       
	    } 

	    @Override 
	    public boolean onInterceptTouchEvent(MotionEvent event) { 
	       // Returning false here leaves every touch to the children.
	       if(noScroll)
	       {
	    	   return false;
	       }
	       else
	       {
		    return super.onInterceptTouchEvent(event);
	       }
	    } 
}
