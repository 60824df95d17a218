/*
 * Ways to order loose parts, each with a one-letter code and a long name. compare takes an item
 * and its ImageInfo for both sides and returns a negative, zero or positive value, so a sorter can
 * pick one by letter and apply it.
 */
package dravetro.instr;

import dravetro.data.LDIDLooseItem;

public enum PartSorter {
	COLOR('c', "color") {
		@Override
		public int compare(LDIDLooseItem o1,ImageInfo i1, LDIDLooseItem o2, ImageInfo i2) {
			// Orders by the numeric color id, smaller ids first.
			return o1.getColId()-o2.getColId();
		}
	},
	DESCRIPTION('d', "description") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2) {
			// Orders by the image description in String natural order.
			return i1.description.compareTo(i2.description);
		}
	},
	WIDTH('w', "width") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2) {
			// Smaller image widths come first.
			return i1.width-i2.width;
		}
	},
	HEIGHT('h', "height") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2) {
			return i1.height-i2.height;
		}
	},
	NAME('n', "name") {
		@Override
		public int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2) {
			return o1.getName().compareTo(o2.getName());
		}
	};
	
	public final char firstChar;
	public final String longName;
	private PartSorter(char ic, String il) { firstChar=ic; longName=il;	}
	public abstract int compare(LDIDLooseItem o1, ImageInfo i1, LDIDLooseItem o2, ImageInfo i2);
	
	public static PartSorter getByFirstChar(char c) {
		// The letter is lowercased, so 'C' finds COLOR; an unknown letter returns null.
		c=Character.toLowerCase(c);
		for (PartSorter s:values()) {
			if (s.firstChar==c) return s;
		}
		return null;
	}
	
	public static String getNames() {
		String res="";
		for (PartSorter s:values()) {
			// Long names are joined with commas in declaration order:
			// color,description,width,height,name.
			if (res.length()>0) res+=",";
			res+=s.longName;
		}
		return res;
	}
}
