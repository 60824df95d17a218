/*
 * Immutable image key, description and size; the three-argument constructor uses the key as the
 * description.
 */
package dravetro.instr;

public class ImageInfo {
	public final String key;
	public final String description;
	public final int width;
	public final int height;
	public ImageInfo(String key, int width, int height) {
		this(key, key, width, height);
	}
	public ImageInfo(String key, String description, int width, int height) {
		this.key = key;
		this.description = description;
		this.width = width;
		this.height = height;
	}
}
