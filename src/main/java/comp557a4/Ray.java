package comp557a4;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * A ray with an eye point and a view direction.
 */
public class Ray {
	
	public Point3d eyePoint = new Point3d();
	public Vector3d viewDirection = new Vector3d();
	
	public Ray() {
		
	}
	
	/**
	 * Both are copied, so the caller may go on using its own point and vector.
	 */
	public Ray( Point3d eyePoint, Vector3d viewDirection ) {
		this.eyePoint.set(eyePoint);
		this.viewDirection.set(viewDirection);
	}
	
	/**
	 * Sets point to eyePoint + t viewDirection
	 */
	public void getPoint( double t, Point3d point ) {
		point.scaleAdd(t, viewDirection, eyePoint);
	}
	
}
