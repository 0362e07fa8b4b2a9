/*
 * Intersects rays with an axis-aligned cube centered at the origin, with edge length taken from
 * the size attribute. The intersect method tests the six faces in turn, each as a plane stored as
 * a 4-vector (a, b, c, d). It writes into the shared IntersectionResult only when a face hit lies
 * inside that face's square and is nearer than the hit already recorded, so calling it after other
 * objects still leaves the closest hit overall.
 */
package comp557a4;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import org.w3c.dom.Node;

public class Cube implements Intersectable {

	/** Edge length of the cube; each face lies size/2 units from the center. */
	double size;
	
	/** Name of the material */
	String material;
	
    /** Position */
    Vector3d position;
    
    /** Plane representations. */
    Vector4d[] sides;
    
    /**
     * Create a cube centered at the origin
     * @param dataNode
     */
    public Cube( Node dataNode ) { 
    	// Both attributes must be present; a missing one makes getNamedItem return null and the
    	// constructor throws.
    	size = Double.parseDouble(dataNode.getAttributes().getNamedItem("size").getNodeValue());
    	material = (dataNode.getAttributes().getNamedItem("material").getNodeValue());
    }
	
	public void intersect(Ray ray, IntersectionResult result) {
		Vector4d P = new Vector4d();
		Vector4d camera = new Vector4d();
		Vector4d direction = new Vector4d();
		Point3d intersectP = new Point3d();
		Vector3d N = new Vector3d();
		// The eye point gets w = 1 while the direction keeps w = 0 from set, so the plane's
		// constant d enters the eye point's dot product but not the direction's.
		camera.set(ray.eyePoint);
		camera.w = 1;
		direction.set(ray.viewDirection);
		
		//sides arranged by normal as follows: -z, +x, +z, -x, -y, +y 
		for (int plane = 0; plane < 6; plane ++){
			
			//-Z side.
			if (plane == 0) {
				N = new Vector3d(0,0,-1);
				N.normalize();
				P.set(0, 0 , -1, -size/2);
				// Solving P·(E + rD) = 0 gives r = -(P·E)/(P·D); for size 2, E = (0,0,-5) and D =
				// (0,0,1), P·E = 5 - 1 = 4 and P·D = -1, so r = 4 and the hit is (0,0,-1) on this
				// face.
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				// Hits at r of 0.01 or less are rejected so a ray starting on the surface does not
				// hit its own face; a direction parallel to the face makes r infinite or NaN, and
				// either fails these comparisons.
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					// Bounds are inclusive, so a ray through an edge can pass two faces with the
					// same r; the first face tested keeps the hit because later ones need a
					// strictly smaller r.
					if ( ( intersectP.x >= -size/2 ) && ( intersectP.x <= size/2 ) &&
						 ( intersectP.y >= -size/2 ) && ( intersectP.y <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
				
			}
			
			//+X side.
			if (plane == 1) {
				N = new Vector3d(1,0,0);
				N.normalize();
				// Plane x - size/2 = 0; only y and z are then checked against the face square.
				P.set(1, 0, 0, -size/2);
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					if ( ( intersectP.y >= -size/2 ) && ( intersectP.y <= size/2 ) &&
						 ( intersectP.z >= -size/2 ) && ( intersectP.z <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
			}
			
			//+Z side.
			if (plane == 2) {
				N = new Vector3d(0,0,1);
				N.normalize();
				P.set(0, 0, 1, -size/2);
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					if ( ( intersectP.x >= -size/2 ) && ( intersectP.x <= size/2 ) &&
						 ( intersectP.y >= -size/2 ) && ( intersectP.y <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
			}
			
			//-X side.
			if (plane == 3) {
				N = new Vector3d(-1,0,0);
				N.normalize();
				P.set(-1, 0, 0, -size/2);
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					if ( ( intersectP.y >= -size/2 ) && ( intersectP.y <= size/2 ) &&
						 ( intersectP.z >= -size/2 ) && ( intersectP.z <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
			}
			
			//-Y side.
			if (plane == 4) {
				N = new Vector3d(0,-1,0);
				N.normalize();
				P.set(0, -1, 0, -size/2);
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					if ( ( intersectP.x >= -size/2 ) && ( intersectP.x <= size/2 ) &&
						 ( intersectP.z >= -size/2 ) && ( intersectP.z <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
			}
			
			//+Y side.
			if (plane == 5) {
				N = new Vector3d(0,1,0);
				N.normalize();
				P.set(0, 1, 0, -size/2);
				double r = (-1)*( (P.dot(camera))/(P.dot(direction)) );
				
				if ( (r < result.rayParameter) && (r > 0.01) ) {
					ray.getPoint(r, intersectP);
					if ( ( intersectP.x >= -size/2 ) && ( intersectP.x <= size/2 ) &&
						 ( intersectP.z >= -size/2 ) && ( intersectP.z <= size/2 ) ) {
						result.rayParameter = r;
						result.n.set(N);
						result.material = this.material;
					}
				}
			}
			
		}
		
	}
}
