package comp557a4;

import java.util.Scanner;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector4d;

import org.w3c.dom.Node;

public class Quadric implements Intersectable {

	/** The Q matrix representing the quadric */
	Matrix4d Q;
	
	/** Radius */
	double radius;
	
	/** Material */
	String material;
	
    /**
     * Create a quadric from its 4x4 matrix definition.
     * @param dataNode
     */
    public Quadric( Node dataNode ) {
    	String Ts = dataNode.getAttributes().getNamedItem("defn").getNodeValue();
    	Scanner s = new Scanner(Ts);
    	Q = new Matrix4d(s.nextDouble(), s.nextDouble(), s.nextDouble(), s.nextDouble(),
    					s.nextDouble(), s.nextDouble(), s.nextDouble(), s.nextDouble(),
    					s.nextDouble(), s.nextDouble(), s.nextDouble(), s.nextDouble(),
    					s.nextDouble(), s.nextDouble(), s.nextDouble(), s.nextDouble());
    	this.material = dataNode.getAttributes().getNamedItem("material").getNodeValue();
    }
    
	public void intersect( Ray ray, IntersectionResult result ) {
		// The point is substituted as (o, 1) and the direction as (v, 0)
		Vector4d origin = new Vector4d(ray.eyePoint.x, ray.eyePoint.y, ray.eyePoint.z, 1);
		Vector4d v = new Vector4d(ray.viewDirection.x, ray.viewDirection.y, ray.viewDirection.z, 0);
		Vector4d temp = new Vector4d();
		Point3d intersectP = new Point3d();

		Q.transform(v, temp);
		// Substituting o + t v into the quadric gives A t^2 + B t + C = 0. These lines compute A =
		// vQv, B = 2 oQv and C = oQo.
		double A = v.dot(temp);
		
		Q.transform(v, temp);
		double B = origin.dot(temp);
		B *= 2;
		
		Q.transform(origin, temp);
		double C = origin.dot(temp);
		
		
		// A negative discriminant means the ray never meets the surface.
		if (((B*B)-(4*A*C)) >= 0){
			//Roots
			double r1 = (-1*B + Math.sqrt((B*B)-(4*A*C)))/(2*A);
			double r2 = (-1*B - Math.sqrt((B*B)-(4*A*C)))/(2*A);
			
			//Take the nearer root, or the farther one when the nearer lies behind the ray's start.
			//As for the sphere, hits at t .01 or less are ignored so rays from the surface miss it.
			r1 = (Math.min(r1, r2) > .01) ? Math.min(r1, r2) : Math.max(r1, r2);
			
			if ( (r1 < result.rayParameter) && (r1 > .01) ) {
				result.rayParameter = r1;
				ray.getPoint(r1, intersectP);
				//normal is the x, y, z of Q (p, 1)
				Q.transform(new Vector4d(intersectP.x, intersectP.y, intersectP.z, 1), temp);
				result.n.set(temp.x, temp.y, temp.z);
				result.n.normalize();
				result.material = this.material;
			}
			
		}
	}
	
}
