/*
 * Wraps NumberPicker behind wheel-style calls. setAdapter turns the adapter's items into displayed
 * labels over the values 0 to count-1, the current item is simply the picker value, and one
 * value-change callback fans out to every changing listener.
 */
package blt.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker of its adapter's items; the framework's NumberPicker draws and scrolls it.
 * Changing listeners hear of every change of the current item, by the user or by setCurrentItem.
 */
public class WheelView extends NumberPicker {
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blocks focus from reaching the picker's inner text field, so the value can only be
		// scrolled, not typed.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		String[] items = new String[adapter.getItemsCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.getItem(i);
		}
		// The old labels are cleared before the range changes, so the picker never pairs the new
		// range with an older, shorter label array. An empty adapter leaves the range at 0 to 0
		// with no labels.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(items.length - 1, 0));
		setDisplayedValues(items.length > 0 ? items : null);
	}

	public void setCyclic(boolean isCyclic) {
		setWrapSelectorWheel(isCyclic);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		// setValue fires no value-change callback, so the change is reported here. The value is
		// read back after setValue because the picker may adjust an index that is out of range.
		int old = getValue();
		setValue(index);
		if (old != getValue()) {
			notifyChangingListeners(old, getValue());
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
