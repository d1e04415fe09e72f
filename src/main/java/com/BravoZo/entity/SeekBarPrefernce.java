/*
 * Preference whose row is a seek bar inflated from seek_prefer. While the user drags, the bar's
 * position is tracked in cProgress. On release, the summary shows that value plus one, the change
 * listener is asked, and the value is persisted if the listener accepts it. The title, summary and
 * progress setters write straight into the bound views, so they rely on onBindView having run.
 */
package com.BravoZo.entity;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BravoZo.R;

public class SeekBarPrefernce extends Preference
{

	public SeekBarPrefernce(Context context)
	{
		super(context);
	}

	public SeekBarPrefernce(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SeekBarPrefernce(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private SeekBar seekbar;
	private TextView title;
	private TextView summary;
	/**
	 * Current bar position; getProgress returns it and it is the value persisted.
	 */
	private int cProgress = 0;

	protected void onBindView(View view)
	{
		Log.e("eeee", "~~~~~~~~~~~~~~~~~11");
		// Views and listener are bound once for each new view; binding the same view again does not
		// call super.onBindView.
		if (seekbar != view.findViewById(R.id.seek))
		{
			seekbar = (SeekBar) view.findViewById(R.id.seek);
			title = (TextView) view.findViewById(R.id.title);
			summary = (TextView) view.findViewById(R.id.summary1);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// The summary is one-based: progress 0 shows "1" and progress 7 shows "8".
					summary.setText(String.valueOf(cProgress + 1));
					seekbar.setProgress(cProgress);
					// Reports the value and saves it when the change listener takes it.
					if (callChangeListener(cProgress))
					{
						persistInt(cProgress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Only records the position; nothing is shown or saved until the touch ends.
					cProgress = progress;
				}
			});
			// Puts the stored position into the newly bound bar.
			seekbar.setProgress(cProgress);
			super.onBindView(view);
		}
	}

	@Override
	public CharSequence getSummary()
	{
		return super.getSummary();
	}

	@Override
	public CharSequence getTitle()
	{
		return super.getTitle();
	}

	/**
	 * The listener is kept here rather than in Preference, so callChangeListener below consults
	 * this field.
	 */
	Preference.OnPreferenceChangeListener mOnChangeListener;

	@Override
	public void setOnPreferenceChangeListener(OnPreferenceChangeListener onPreferenceChangeListener)
	{
		mOnChangeListener = onPreferenceChangeListener;
	}

	@Override
	protected boolean callChangeListener(Object newValue)
	{
		// With no listener set, every value is accepted and then persisted.
		return mOnChangeListener == null ? true : mOnChangeListener.onPreferenceChange(this, newValue);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		return LayoutInflater.from(getContext()).inflate(R.layout.seek_prefer, parent, false);
	}

	@Override
	public void setSummary(CharSequence summary)
	{
		// Writes to the bound summary view, not to the preference's stored summary, so it needs
		// onBindView to have run first.
		this.summary.setText(summary);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Before binding there is no title view, so the title is only logged and then dropped.
		if (this.title != null)
		{
			this.title.setText(title);
		}
		else
		{
			Log.w("title", ";题为空！！！！");
		}
	}

	public void setProgress(int progress)
	{
		this.cProgress = progress;
		// Updates both the stored value and the bound bar. seekbar is null until onBindView runs.
		this.seekbar.setProgress(progress);
	}

	public int getProgress()
	{
		return this.cProgress;
	}
}
