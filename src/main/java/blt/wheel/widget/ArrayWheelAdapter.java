package blt.wheel.widget;

/**
 * The items of a wheel, taken from an array and shown as their text.
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// A null item throws here. Each item shows as its toString().
		return items[index].toString();
	}
}
