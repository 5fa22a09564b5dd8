/*
 * Lets the user pick a widget background colour, including alpha. onCreate loads "widget_bg_color"
 * from the "ACTIVE_PROFILE" preferences, defaulting to 0x88000000 (black with alpha 0x88, about
 * half opaque), and shows it in the old-colour panel and the picker. It then wires a
 * ColorChangeListener and both buttons to this activity. The result stays RESULT_CANCELED unless
 * Done is pressed, which returns the picker's colour in the "color" extra; the activity never
 * writes the preference itself. The static createSwatchBitmap returns a 2x2 bitmap filled with one
 * colour, or null if creation fails.
 */
package com.zennolin.ProfileScheduler;

import afzkl.development.mColorPicker.views.ColorPanelView;
import afzkl.development.mColorPicker.views.ColorPickerView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennolin.ProfileSchedulerPlus.R;

public class WidgetBgConfiguration extends Activity implements View.OnClickListener 
{
	protected ColorPickerView colorPicker;
	protected ColorPanelView oldColorPanel, newColorPanel;
	protected Button cancelButton, doneButton;

	public static Bitmap createSwatchBitmap(int color)
	{
		// null stays the result if creating or drawing the bitmap throws, so callers must handle a
		// null bitmap.
		Bitmap resultBitmap = null;
		try
		{
			// Create a new bitmap with ARGB format.
			resultBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);

			// Create a canvas to draw the color into the bitmap.
			Canvas canvas = new Canvas(resultBitmap);

			// Fill the bitmap with the color.
			canvas.drawColor(color);
		}
		catch(Exception ex){
			resultBitmap = null;
		}

		return resultBitmap;
	}

	@Override
	public void onClick(View v) 
	{
		// Clicks on views other than the two buttons are ignored.
		switch(v.getId())
		{
			case R.id.doneButton:
				Intent resultValue = new Intent();
				// getColor gives the packed ARGB int, including the alpha chosen with the slider.
				resultValue.putExtra("color", colorPicker.getColor());
				setResult(RESULT_OK, resultValue);
				// falls through to finish
			case R.id.cancelButton:
				finish();
				break;
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{				
		// Set before super.onCreate and the layout so that the window uses 32-bit colour with
		// alpha for the picker's translucent colours.
		this.getWindow().setFormat(PixelFormat.RGBA_8888); 
		
		super.onCreate(savedInstanceState);
		
		// Set the activity result; assume failure for now.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.widget_configure_layout);
		
		// Same preference file the main screen uses for its counters; 0x88000000 is used only when
		// no colour has been saved.
		int savedColor = getSharedPreferences("ACTIVE_PROFILE", 0).getInt("widget_bg_color", 0x88000000);

		colorPicker = (ColorPickerView)findViewById(R.id.color_picker_view);
		oldColorPanel = (ColorPanelView)findViewById(R.id.old_color_panel);
		newColorPanel = (ColorPanelView)findViewById(R.id.new_color_panel);	
		doneButton = (Button)findViewById(R.id.doneButton);
		cancelButton = (Button)findViewById(R.id.cancelButton);
		
		((LinearLayout)oldColorPanel.getParent()).setPadding(Math.round(colorPicker.getDrawingOffset()), 
				0,
				Math.round(colorPicker.getDrawingOffset()), 
				0);

		// Registered before the setColor call below, so any change notification that call sends
		// reaches the listener.
		colorPicker.setOnColorChangedListener(new ColorChangeListener(this));
		oldColorPanel.setColor(savedColor);
		colorPicker.setColor(savedColor, true);
		colorPicker.setAlphaSliderVisible(true);
		colorPicker.setSliderTrackerColor(0xffcecece);
		colorPicker.setBorderColor(0xff7e7e7e);
		// Both panels take the picker's border colour, so all three outlines match.
		oldColorPanel.setBorderColor(colorPicker.getBorderColor());
		newColorPanel.setBorderColor(colorPicker.getBorderColor());

		doneButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
}
