/*
 * Helpers for an Activity: screen size, pager adapters, ripple and rounded backgrounds, a
 * shadow-drawing layout, dp/px conversion, status bar colour, paths under external storage, small
 * string and random helpers, and text file reads and writes. Most helpers read display metrics,
 * resources or the window from the Context and Activity held by the instance. File helpers
 * normalise names with fileNameToRIght before touching disk, and fr passes "@" names on to fra for
 * assets. ShadowLayout keeps its shadow settings in fields; setters trigger measure and draw
 * again, where onMeasure fixes the shadow rectangle and padding that onDraw then paints.
 */
package com.zalvovik.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuzTools {
	Context con; 
	Activity activity;
    /**
     * The Context must be an Activity, since the cast below throws ClassCastException otherwise
     * and several helpers use the window.
     */
    public GuzTools(Context con) {
        this.con = con;
		activity = (Activity)con; 
    }
	/**
	 * Returns {width, height, densityDpi}; width and height come from getRealSize, so system bars
	 * are counted, and stay 0 below API 17 where the point is never filled. densityDpi is density
	 * times 160, so density 2.75 gives 440.
	 */
	public int[] getSCreen(){
		DisplayMetrics dm= con.getResources().getDisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Display dp = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dp.getRealSize(point);
		}

		int densityDpi = (int) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
		return new int[]{point.x,point.y,densityDpi};
	}
	/**
	 * Inflates each layout id once with no parent, pairing it by index with a title, so titls must
	 * be at least as long as viewsId or indexing throws.
	 */
	public ViewAdapter setViewPageAdapter(int[] viewsId, String[] titls){
		ArrayList<View> vls = new ArrayList<>();
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		ArrayList<String> sls = new ArrayList<>();
		for(int i = 0; i < viewsId.length; i++){
			vls.add(layoutInflater.inflate(viewsId[i], null, false));
			sls.add( titls[i]);
		}
		return new ViewAdapter(vls, sls);

	}
	/**
	 * The view's current background serves as both ripple content and mask; returns true only when
	 * the ripple was set, on API 21 and up. Color.parseColor throws IllegalArgumentException for a
	 * colour string it cannot parse.
	 */
	public boolean BgRippleDrawable(View v, String rgb){


		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){  
			v.setBackground(new RippleDrawable(ColorStateList.valueOf(Color.parseColor(rgb)), v.getBackground(), v.getBackground()));
			return  true;
		}  

        return  false;
    }

	/**
	 * A ShadowLayout with half-transparent red shadow (alpha 0x88, so setShadowColor accepts it),
	 * radius 5 px and rectangle shape.
	 */
	public ShadowLayout viewLight()
	{
		ShadowLayout sl = new ShadowLayout(con);
		sl.setId(R.id.sl);
		sl.setShadowColor(0x88ff0000);
		sl.setShadowRadius(5);
		sl.setShadowShape(ShadowLayout.SHAPE_RECTANGLE);
		return sl;
	}
	/**
	 * Pages are the pre-inflated views; the same View instance is added and removed again as the
	 * pager scrolls, and it is also the key object, so isViewFromObject compares by identity.
	 */
	public class ViewAdapter extends PagerAdapter {
		private ArrayList<String> sList;

		public ArrayList<View> vList;

		public ViewAdapter(ArrayList<View> vList, ArrayList<String> list)
		{
			this.sList = list;
			this.vList = vList;
		}


		@Override
		public int getCount()
		{
			return vList.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(vList.get(position));
			return vList.get(position);
		}



		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(vList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return sList.get(position);
		}

	}

	/**
	 * Layout that draws a shadow behind its content; the shadowed sides and the shape are configurable.
	 */
	public class ShadowLayout extends RelativeLayout {

		/**
		 * 投影形状：无
		 */
		public static final int SHAPE_NONE      = 0;
		/**
		 * 投影形状：矩形
		 */
		public static final int SHAPE_RECTANGLE = 1;
		/**
		 * 投影形状：椭圆
		 */
		public static final int SHAPE_OVAL      = 2;

		/**
		 * 表示上边有投影
		 */
		public static final int SIDE_TOP   = 0x10;
		/**
		 * 表示左边有投影
		 */
		public static final int SIDE_LEFT    = 0x1;
		/**
		 * 表示右边有投影
		 */
		public static final int SIDE_RIGHT    = 0x100;
		/**
		 * 表示下边有投影
		 */
		public static final int SIDE_BOTTOM     = 0x1000;

		/**
		 * Paint drawn with a transparent fill, so only its shadow layer shows on screen.
		 */
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		/**
		 * Shadow rectangle in this view's own coordinates, set in onMeasure and drawn in onDraw.
		 */
		private RectF mRectF = new RectF();

		private int   mShadowColor  = 0xCCCCCCCC;
		private float mShadowRadius = 0f;
		private float mShadowDx     = 0f;
		private float mShadowDy     = 0f;
		/**
		 * 0x1111 is SIDE_TOP, SIDE_LEFT, SIDE_RIGHT and SIDE_BOTTOM together, so by default all
		 * four sides are shadowed; each side flag takes its own hex digit.
		 */
		private int   mShadowSide   = 0x1111;
		private int   mShadowShape  = SHAPE_RECTANGLE;

		public ShadowLayout(Context context) {
			this(context, null);
		}

		public ShadowLayout(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// Software layer, because setShadowLayer on shapes does not render on
			// hardware-accelerated canvases.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			// ViewGroups skip onDraw by default; without this the shadow would never be painted.
			setWillNotDraw(false);
			setUpShadowPaint();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// First pass gives the measured size that the shadow rectangle is cut from.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Example: radius 5 and density 2 give dip2px(5) = 10.5, so padding is 15.5; with all
			// sides on, the rectangle is inset 15.5 on each side and the int paddings are 15.
			float padding = mShadowRadius + dip2px(5);
			float left    = 0;
			float top     = 0;
			float right   = getMeasuredWidth();
			float bottom  = getMeasuredHeight();

			int paddingX = 0;
			int paddingY = 0;
			int paddingZ = 0;
			int paddingW = 0;
			if ((mShadowSide & SIDE_LEFT) == SIDE_LEFT) {
				left = padding;
				paddingX = (int)padding;
			}
			if ((mShadowSide & SIDE_TOP) == SIDE_TOP) {
				top = padding;
				paddingY = (int)padding;
			}
			if ((mShadowSide & SIDE_RIGHT) == SIDE_RIGHT) {
				right = getMeasuredWidth() - padding;
				paddingZ = (int) padding;
			}
			if ((mShadowSide & SIDE_BOTTOM) == SIDE_BOTTOM) {
				bottom = getMeasuredHeight() - padding;
				paddingW = (int) padding;
			}
			// An offset shifts the shadow down or right, so the rectangle shrinks by it and the
			// padding grows; dy 4 turns bottom padding 15 into 19.
			if (mShadowDy != 0f) {
				bottom -= mShadowDy;
				paddingW += (int)mShadowDy;
			}
			if (mShadowDx != 0f) {
				right -= mShadowDx;
				paddingZ += (int)mShadowDx;
			}

			mRectF.left = left;
			mRectF.top = top;
			mRectF.right = right;
			mRectF.bottom = bottom;
			setPadding(paddingX, paddingY, paddingZ, paddingW);
			// Measured again so children are laid out inside the new padding.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			setUpShadowPaint();
			// SHAPE_NONE matches neither branch, so nothing is drawn for it.
			if (mShadowShape == SHAPE_RECTANGLE) {
				canvas.drawRect(mRectF, mPaint);
			} else if (mShadowShape == SHAPE_OVAL) {
				// The oval shape is drawn as a circle fitted to the shorter side of the rectangle.
				canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), Math.min(mRectF.width(), mRectF.height()) / 2, mPaint);
			}
		}

		public void setShadowColor(String color) {
			setShadowColor(Color.parseColor(color));
		}

		/**
		 * A colour whose alpha byte is 0xff is rejected, so only partly transparent shadows are
		 * accepted; 0x88ff0000 passes.
		 */
		public void setShadowColor(int shadowColor) {
			if ((shadowColor & 0xff000000) == 0xff000000) {
				throw new IllegalArgumentException("Shadow color must has alpha.");
			}
			this.mShadowColor = shadowColor;
			// requestLayout is needed as well as a redraw, since the rectangle and padding are
			// only computed in onMeasure.
			requestLayout();
			postInvalidate();
		}

		public void setShadowRadius(float shadowRadius) {
			this.mShadowRadius = shadowRadius;
			requestLayout();
			postInvalidate();
		}

		public void setShadowSide(int shadowSide) {
			this.mShadowSide = shadowSide;
			requestLayout();
			postInvalidate();
		}

		public void setShadowShape(int shadowShape) {
			if (shadowShape == SHAPE_NONE || shadowShape == SHAPE_RECTANGLE || shadowShape == SHAPE_OVAL) {
				this.mShadowShape = shadowShape;
				requestLayout();
				postInvalidate();
				return;
			}
			throw new IllegalArgumentException("Shadow shape must SHAPE_NONE , SHAPE_RECTANGLE or SHAPE_OVAL.");
		}

		public void setShadowDx(int dx) {
			this.mShadowDx = dx;
			requestLayout();
			postInvalidate();
		}

		public void setShadowDy(int dy) {
			this.mShadowDy = dy;
			requestLayout();
			postInvalidate();
		}

		/**
		 * Rebuilt from the fields before each draw, so setter changes take effect on the next
		 * frame.
		 */
		private void setUpShadowPaint() {
			mPaint.reset();
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.TRANSPARENT);
			mPaint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
		}

		/**
		 * Returns a float with 0.5 already added, not rounded to int, so 5 dp at density 2 gives
		 * 10.5.
		 */
		private float dip2px(float dpValue) {
			float density = getContext().getResources().getDisplayMetrics().density;
			return dpValue * density + 0.5f;
		}
	}

	/**
	 * Radii are in pixels and fill the x,y pairs for the top-left, top-right, bottom-right and
	 * bottom-left corners in that order.
	 */
	public GradientDrawable ngde(int  radiusA, int radiusB ,int radiusC, int radiusD, String rgb)
	{
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadii(new float[]{radiusA, radiusA,radiusB, radiusB,radiusC, radiusC,radiusD, radiusD});
		gradientDrawable.setColor(Color.parseColor(rgb));
		return gradientDrawable;

	}
	/**
	 * Same rounded rectangle with one radius for all four corners.
	 */
	public GradientDrawable ngde(int  radius, String rgb)
	{
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setCornerRadii(new float[]{radius, radius,radius, radius,radius, radius,radius, radius});
		gradientDrawable.setColor(Color.parseColor(rgb));
		return gradientDrawable;

	}
	/**
	 * Rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
	 */
	public int dip2px(float dpValue) {
		final float scale = con.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse rounding: 100 px at density 3 is 33.33, plus 0.5 gives 33.
	 */
	public int px2dip(float pxValue) {
		final float scale = con.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Clears translucent status, lets the window draw the bar background, sets the colour, then
	 * stops the content root from fitting system windows so its layout is not inset under the bar.
	 */
	public void setStatusBarColor(String rgb) {

        Window w = activity.getWindow();

        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.parseColor(rgb));

        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

		View mChildView = ((ViewGroup) w.findViewById(android.R.id.content))
			.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }
	public String fdir() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	/**
	 * A path already under the storage root is returned unchanged; anything else is joined to the
	 * root with "/".
	 */
	public String fdir(String x) {
		if(x.startsWith(fdir()))
			return x;
		return Environment.getExternalStorageDirectory().getPath()+"/"+x;
	}
	/**
	 * Returns as many spaces as s has characters: "abc" gives three spaces.
	 */
	public String toSpace(String s) {
		StringBuffer s2 = new StringBuffer();
		for(int i = 0; i< s.length();
			i++)
			s2.append(" ");
		return s2.toString();
	}
	/**
	 * Replaces chars from pos up to but not including epos; StringBuffer.replace throws if pos is
	 * negative, past the end, or greater than epos.
	 */
	public String sposReplace(String s, int pos, int epos, String rep) {
		StringBuffer s2= new StringBuffer(s);
		return s2.replace(pos,epos,rep).toString();
	}

	/**
	 * Both bounds inclusive: min 3, max 5 gives random*3+3 in [3,6), which truncates to 3, 4 or 5.
	 */
	public int sran(int min,int max){
        return (int)(Math.random()*(max+1-min)+min);
    }
	public String sranletter(int len) {		
		 
		// Split gives 26 letters, matching the index range 0 to 25 from sran.
		String slz="a;b;c;d;e;f;g;h;i;j;k;l;m;n;o;p;q;r;s;t;u;v;w;x;y;z";
		String s="";
		String[] sa= slz.split(";");
		for(int i = 0; i< len;i++) {
			s+=sa[sran(0,25)];
		}
		return s;
	}
	/**
	 * Returns the text between the first open and the next close after it, or null if either is
	 * absent. A null open starts at 0 and a null close runs to the end: sj("a[bc]d","[","]") gives
	 * "bc".
	 */
	public String sj(String str, String open, String close) {
        int start = 0;
        if (open != null) {
            start = str.indexOf(open);
            if (start == -1) {
                return null;
            }
            start += open.length();
        }
        int end = close == null ? str.length(): str.indexOf(close, start);
        if (end == -1) {
            return null;
        }
        return str.substring(start, end);
    }
	/**
	 * A leading "%" is dropped and the rest joined to the storage root; "%notes/a.txt" becomes
	 * root + "/notes/a.txt". Names already under the root stay as they are.
	 */
	public String fileNameToRIght(String fileName) { 
        if(fileName.startsWith("%")) { 
			fileName = fdir(fileName.substring(1)); 
		}else if (!fileName.startsWith(fdir())) { 
			   fileName = fdir(fileName); 
		} 
		return fileName;
    }
	public  Matcher se(String str , String reg)
	{
		Pattern p = Pattern.compile(reg); 
        return p.matcher(str);
	}
	/**
	 * Uses only the first match; if none is found, group throws IllegalStateException.
	 */
	public String se(String str , String reg, int group) {
		Pattern p = Pattern.compile(reg); 
        Matcher m = p.matcher(str);
        m.find();
        return m.group(group);
	}
	
	 
	
	/**
	 * Parent directory of the normalised path, so relative names resolve against external storage.
	 */
	public String backParent(String fileName) {
		fileName = fileNameToRIght(fileName); 
		return new File(fileName).getParent();
	}

	public String fw(String fileName, String text){
        fileName = fileNameToRIght(fileName); 
		File f = new File(fileName);
		// Parent directories are created only when the file does not yet exist; FileWriter then
		// replaces any old content.
		if (!f.exists())
		   f.getParentFile().mkdirs();
		try (BufferedWriter output = new BufferedWriter(new FileWriter(fileName))) {
		   output.write(text);
		} catch (IOException e) { 
		   e.printStackTrace();
		   return e.toString();
		}
		// The result is null when the text was written, else the error's text.
		return null;
    }
	/**
	 * Reads an asset by name, adding "\n" after each line so the result ends with a newline; any
	 * exception gives null.
	 */
	public String fra(String fileName) {
		try {
            InputStreamReader inputReader = new InputStreamReader(con.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder s = new StringBuilder();
            while (bufReader.ready()) {
                s.append(bufReader.readLine() + "\n");
            }
            inputReader.close();
            bufReader.close();
            return s.toString();
        } catch (Exception e) { 
            e.printStackTrace();
            return null;
        }
	}
	public String fr(String fileName) {

		// A leading "@" means an asset name, read through fra instead of the file system.
		if(fileName.startsWith("@"))
			return fra(fileName.substring(1));
		fileName = fileNameToRIght(fileName); 
        File f= new File(fileName);
		// A missing file gives null, as a read failure does.
		if(!f.exists()) {
			 return null;
        }
        StringBuffer str= new StringBuffer();
		try {
		    BufferedInputStream br=new BufferedInputStream(new FileInputStream(new File(fileName)));
		    // Decodes as UTF-8 with a 10 MiB read buffer.
		    BufferedReader buff=new BufferedReader(new InputStreamReader(br, "utf-8"),10*1024*1024);
		    while (buff.ready()){
		        str.append(buff.readLine()).append("\n");
			}
			buff.close();
		}catch(Exception e){
		    // A read failure also yields null, never the error's text as content.
		    return null;
		}
		return str.toString();
    }
	
	/**
	 * Clears the window and decor backgrounds, then through reflection reads the Activity's
	 * options and calls its declared convertToTranslucent with a null listener. Any failure,
	 * including a missing method or class, is printed and swallowed.
	 */
	private void translucentActivity() {
		try {
			activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				activity.getWindow().getDecorView().setBackground(null);
			}
			Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
			getActivityOptions.setAccessible(true);
			Object options = getActivityOptions.invoke(activity);
			Class<?>[] classes = Activity.class.getDeclaredClasses();
			Class<?> translucentConversionListenerClazz = null;
			// Picks the nested Activity class whose simple name contains
			// TranslucentConversionListener, needed as the parameter type for the lookup below.
			for (Class<?> clazz : classes) {
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
				}
			}

			Method convertToTranslucent = null;

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				convertToTranslucent= Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
			}

			convertToTranslucent.setAccessible(true);
			convertToTranslucent.invoke(activity, null, options);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	/**
	 * Any object is shown via toString as a short toast.
	 */
	public void tw(Object s){
		Toast.makeText(con, s.toString(), Toast.LENGTH_SHORT).show();
	}
	/**
	 * The thread policy only logs disk reads, disk writes and network use on this thread; the VM
	 * policy kills the process when a leaked SQLite object is detected.
	 */
	public void setNetUithread(){
	    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
	}
}
