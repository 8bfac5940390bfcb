/*
 * Base for animation objects that can be duplicated: clone and copyState both return a shallow
 * field copy whose items list, when present, is a new list holding the same element references.
 */
package unnamed;

import java.util.ArrayList;

public abstract class CloneableAnimation implements Cloneable {
	ArrayList<Object> items = null;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.copyState();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public CloneableAnimation copyState() {
		try {
			CloneableAnimation ret = (CloneableAnimation) super.clone();
			if (items != null) {
				ArrayList<Object> source = items;
				// The copy gets its own list, so adding or removing items on it leaves the source
				// list unchanged. The elements themselves are shared.
				ret.items = new ArrayList<Object>();
				int count = source.size();
				for (int i = 0; i < count; ++i) {
					ret.items.add(source.get(i));
				}
			}
			return ret;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		} // can't happen
	}
}
