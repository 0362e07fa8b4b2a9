package comp557a4;

/**
 * All the geometry objects that can have an intersection will implement 
 * the Intersectable interface. 
 *
 */
public interface Intersectable {

	/**
	 * Check whether a ray makes intersection with the instance of a given object. 
	 * 
	 * @param ray
	 * 			  the ray to be tested.
	 * @param result
	 * 			  the closest intersection found so far; updated when a nearer hit is found.
	 */
	public void intersect( Ray ray, IntersectionResult result );
	
}
