package comp557a4;

/**
 * Geometry objects that hold an axis-aligned bounding box.
 *
 */

public interface Boundable {
	
	/**
	 * Check whether a ray makes an intersection with the empty space created by the
	 * geometry object's axis-aligned bounding box 
	 * 
	 * @param ray
	 * 			  The ray to be tested.
	 * @return
	 * 			  True if ray would intersect with the object's box; False otherwise.
	 */
	public boolean meshIntersect(Ray ray);
	
}
