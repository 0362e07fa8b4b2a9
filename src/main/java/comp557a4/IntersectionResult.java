/*
 * Carries the closest hit so far; rayParameter starts at positive infinity, meaning no hit yet.
 */
package comp557a4;

import javax.vecmath.Vector3d;

public class IntersectionResult {

	public Vector3d n;
	public double rayParameter;
	public String material;
	
    public IntersectionResult() {
    	this.n = new Vector3d();
    	this.rayParameter = Double.POSITIVE_INFINITY;
    }
	
}
