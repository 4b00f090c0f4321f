/*
 * TextView that, when fitting is switched on through setFitTextToBox, makes its text 3 pixels
 * smaller after a draw if the last line that fits is not the text's last line. A changed text size
 * makes the view lay out and draw again, so the shrinking repeats draw by draw until the text fits
 * or only one line is visible.
 */
package net.daltatia.videoloader;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SmartTextView  extends TextView {
	// Constants
	static final String TAG = "TextFitTextView";
	
	// Attributes
	boolean fit = false;
	
	public SmartTextView(Context context) {
        super(context);
	}
	
	public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
	}
	
	public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	public void setFitTextToBox(Boolean fit) {
		this.fit = fit;
	}
	
	@Override
	protected void onDraw (Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (this.fit) {
			_shrinkToFitMe();
		}
	}
	
	protected void _shrinkToFitMe()
	{
		Layout l= getLayout();
		String stext= (String) getText();
		
		// This is the bottom edge of the visible area in layout coordinates. For example, scrollY
		// 0 and height 300 check the line at y 300.
		int bloc = getScrollY() + getHeight();
		try {
			// The +1 turns a line index into a count. If index 4 is found, bottom_line is 5; with
			// 8 lines in all, a 30px text becomes 27px.
			int bottom_line = l.getLineForVertical(bloc) + 1;
			
			// The lower bound of 2 stops shrinking once only one line fits.
			if (bottom_line < getLineCount() && bottom_line > 1)
			{
				float desiredSize=  getTextSize() - 3;
				setTextSize(TypedValue.COMPLEX_UNIT_PX, desiredSize);
				
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}
	
	protected void _shrinkToFit()
	{
	}
}
