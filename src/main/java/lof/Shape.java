package lof;

/**
 * Something drawn on a page.
 */
public abstract class Shape {
	/**
	 * The shape's XML as it stands on its page in content.xml.
	 */
	public abstract String getFileData();
}
