/*
 * Text field that keeps white as its selection highlight and draws a frame over its visible area.
 * All three constructors set the highlight, and onDraw sets it again before painting.
 */
package net.daltatia.videoloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomSearchTextBox extends EditText{

	    public CustomSearchTextBox(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        // Selected text is highlighted in white.
	        this.setHighlightColor(Color.WHITE);
	    }

	    public CustomSearchTextBox(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        this.setHighlightColor(Color.WHITE);
	    }

	    public CustomSearchTextBox(Context context) {
	        super(context);
	        this.setHighlightColor(Color.WHITE);
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);

	        this.setHighlightColor(Color.WHITE);
	        // Drawn after the text, so the frame sits on top: a 15-pixel stroke in #023361 centred
	        // on the edges of the visible rectangle, with a new Rect and Paint made on each draw.
	        Rect rect=new Rect();
	        Paint p=new Paint();
	        p.setStyle(Paint.Style.STROKE);
	        p.setColor(Color.parseColor("#023361"));
	        p.setStrokeWidth(15f);
	        this.getLocalVisibleRect(rect);
	        canvas.drawRect(rect, p);
	   }
	}
