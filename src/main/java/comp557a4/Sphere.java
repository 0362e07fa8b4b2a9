package comp557a4;

import java.util.Scanner;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.Node;

/**
 * Sphere primitive.
 */
public class Sphere implements Intersectable {
    
    /** the radius */
    double radius;
    /**The material of the Sphere*/
    String material;
    /**Position of the sphere**/
    Point3d position;
    /**
     * A missing material attribute leaves material null, because the exception is caught. A
     * missing position puts the sphere at the origin.
     */
    public Sphere( Node dataNode ) {
		// get the attributes
		radius = Double.parseDouble(dataNode.getAttributes().getNamedItem("radius").getNodeValue());
		//Grab material
		try{
		material = dataNode.getAttributes().getNamedItem("material").getNodeValue();
		}
		//If the object extracted does not have
		//a material specified, give it the null
		//value
		catch(Exception e){
		}
		Node positionNode = dataNode.getAttributes().getNamedItem("position");
		if(positionNode!=null){
			String pos = positionNode.getNodeValue();
			Scanner p = new Scanner(pos);
			position = new Point3d(p.nextDouble(), p.nextDouble(), p.nextDouble());
		
		}else{
			position = new Point3d(0,0,0);
		}
	}
	
    public void intersect( Ray ray, IntersectionResult result ) {
    	//INITIALISE VARS
    	Vector3d temp = new Vector3d();
    	Point3d intersectP = new Point3d();
    	temp.set(ray.viewDirection);
    	//Dot with itself
    	double A = temp.dot(temp);
    	
    	//extract the eye point
    	temp.set(ray.eyePoint);
    	//currently is eye minus the position of sphere
    	temp.sub(position);
    	//scale it bv 2
    	temp.scale(2);
    	//get the B-values
    	double B = temp.dot(ray.viewDirection);
    	//extract position in
    	temp.set(ray.eyePoint);
    	temp.sub(position);
    	//get C value
    	double C = temp.dot(temp);
    	C -= radius*radius;
    	
    	//CHECK IF STATISFY CONDITIONS
    	if((B*B - 4*A*C) < .01){
    		}
    	else{
    		//get the two parameters of the ray
    		double r1 = (-1 * B + Math.sqrt(B*B - 4*A*C) )/(2*A);
    		// Only a discriminant of at least .01 reaches here, so grazing rays count as misses.
    		// The smaller root is the nearer crossing.
    		double r2 = (-1 * B - Math.sqrt(B*B - 4*A*C))/(2*A);
    		//pick the first one, or the second when the first lies behind the ray's start
    		r1 = (Math.min(r1, r2) > .01) ? Math.min(r1, r2) : Math.max(r1, r2);
    		// Hits at t .01 or less are ignored, so shadow and reflection rays that start on the
    		// surface do not hit it again.
    		if((r1 < result.rayParameter)&&(r1>.01)){
    			//SET THE PARAMETERS
    			result.rayParameter = r1;
    			ray.getPoint(r1, intersectP);
    			//normal points from the centre to the hit point
    			result.n.x =(intersectP.x - position.x)/radius;
    			result.n.y =(intersectP.y -position.y)/radius;
    			result.n.z =(intersectP.z -position.z)/radius;
    			result.n.normalize();
    			result.material = this.material;
    		}
    	}
}
}
