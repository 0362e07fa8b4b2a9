/*
 * Places a referenced scene node in the scene under its own transform and optional material. The
 * constructor composes the transform from the child elements in document order. The intersect
 * method maps the ray into the node's local frame, lets the node's children and geometries update
 * the shared result, and maps any new normal back. It then restores both the ray and the matrix
 * before returning, so they are changed in place only for the duration of a call.
 */
package comp557a4;

import java.util.Map;
import java.util.Scanner;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Instance extends SceneNode implements Intersectable {

	/** Reference to an instanced scene node. */
	SceneNode instance;
	
	/** Accumulated transformation matrix from the XML file */
	Matrix4d transform; 
	
	/** Instance-unique name */
	String name;
	
	/** Materials */
	String mat;
	
	@Override
	public void intersect(Ray ray, IntersectionResult result) {
		double param = result.rayParameter;
		
		// After invert the matrix maps world coordinates into the node's local frame.
		transform.invert();
		transform.transform(ray.eyePoint);
		transform.transform(ray.viewDirection);
		
		for(Intersectable child : instance.children){
			child.intersect(ray, result);
		}
		for(Intersectable geom : instance.geometries){
			geom.intersect(ray, result);
		}
		
		// A changed parameter means this call found a new hit; normals go back with the transpose
		// of the inverse, which the matrix holds at this point, and are renormalized because
		// scaling changes their length.
		if (result.rayParameter != param){
			transform.transpose();
			transform.transform(result.n);
			result.n.normalize();
			transform.transpose();
		}
		
		// The second invert returns the matrix to its local-to-world form, so the next call starts
		// from the same state; the ray is then moved back to world coordinates.
		transform.invert();
		transform.transform(ray.viewDirection);
		transform.transform(ray.eyePoint);
		
		if (result.rayParameter != param){
			Point3d tmp = new Point3d();
			double n;
			ray.getPoint(result.rayParameter, tmp);
			tmp.sub(ray.eyePoint);
			
			// The parameter is recovered from the offset along the first nonzero direction
			// component, checked in y, x, z order.
			if (ray.viewDirection.y != 0){
				n = (tmp.y)/(ray.viewDirection.y);
			} else if (ray.viewDirection.x != 0){
				n = (tmp.x)/(ray.viewDirection.x);
			} else {
				n = (tmp.z)/(ray.viewDirection.z);
			}
			
			result.rayParameter = n;
			// The override applies only to hits found through this instance; without it the
			// child's material stays.
			if (mat != null){
				result.material = this.mat;
			}
			
		}
		
	}
    
	/**
     * Creates an instance of a scene node. The object is named, and we can lookup
     * the node in the given map.
     * @param dataNode
     * @param idMap
     */
	public Instance( Node dataNode, Map< String, SceneNode > idMap ) {    	
    	// get instanced node and set it here 
    	String instanced = dataNode.getAttributes().getNamedItem("name").getNodeValue();
    	this.instance = idMap.get(instanced);
    	// Example: naming node bunny while the map holds 3 entries gives bunny_instance3.
    	this.name = instanced + "_instance"+ idMap.size();
    	
    	if (instance == null){
    		System.out.println("oh no!");
    	}
    	
    	//Optional material override
    	NamedNodeMap attr = dataNode.getAttributes();
    	Node m = attr.getNamedItem("material");
    	if(m != null){
    		mat = m.getNodeValue();
    	}
    	
    	//Transform
    	transform = new Matrix4d();
    	transform.setIdentity();
    	
    	NodeList nodeList = dataNode.getChildNodes();
    	for (int i = 0; i < nodeList.getLength(); i++) {
    		Node n = nodeList.item(i);
    		if(n.getNodeType() == Node.ELEMENT_NODE) {
    			String nodeName = n.getNodeName();
    			
    			if(nodeName.compareToIgnoreCase("translation") == 0) {
    				String Ts = n.getAttributes().getNamedItem("v").getNodeValue();
    				Scanner s = new Scanner(Ts);
    				Vector3d v = new Vector3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
    				
    				Matrix4d T = new Matrix4d();
    				T.set(v);
    				// mul appends on the right, so the first element listed is applied last to
    				// points: translation then rotx yields T·R, rotating a point before
    				// translating it.
    				transform.mul(T);
    			} 
    			
    			else if(nodeName.compareToIgnoreCase("rotx") == 0) {
    				double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
    				// Angles are given in degrees; 90 becomes π/2 radians.
    				angle *= Math.PI/180.0;
    				Matrix4d T = new Matrix4d();
    				T.rotX(angle);
    				transform.mul(T);
    			}   			
    			
    			else if(nodeName.compareToIgnoreCase("roty") == 0) {
    				double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
    				angle *= Math.PI/180.0;
    				Matrix4d T = new Matrix4d();
    				T.rotY(angle);
    				transform.mul(T);
    			}
    			
    			else if(nodeName.compareToIgnoreCase("rotz") == 0) {
    				double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
    				Matrix4d T = new Matrix4d();
    				angle *= Math.PI/180.0;
    				T.rotZ(angle);
    				transform.mul(T);
    			}
    			
    			else if(nodeName.compareToIgnoreCase("scale") == 0) {
    				String Ts = n.getAttributes().getNamedItem("v").getNodeValue();
    				Scanner s = new Scanner(Ts);
    				Matrix4d T = new Matrix4d();
    				T.setIdentity();
    				// The three numbers fill the diagonal as x, y and z scale factors, so "2 1 1"
    				// doubles x only.
    				T.setElement(0, 0, s.nextDouble());
    				T.setElement(1, 1, s.nextDouble());
    				T.setElement(2, 2, s.nextDouble());
    				transform.mul(T);
    			} 
    		}		
    	}
    }
	

}
