package comp557a4;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Scene graph node class
 */
public class SceneNode implements Intersectable {
    
    //List of Children
    List<SceneNode> children = new LinkedList<SceneNode>();
    //List of Geometry inside the object
    List<Intersectable> geometries = new LinkedList<Intersectable>();
    
    String name;
    Matrix4d transform = new Matrix4d();
    //Material
    String material;
    
    /**
     * The ray is moved into this node's local space in place and restored before returning. The
     * result collects the closest hit over the whole tree, and comparing against param shows
     * whether this subtree found a closer one.
     */
    public void intersect( Ray ray, IntersectionResult result ) {
        // First transform the ray eye and direction by the inverse of the matrix
    	double param = result.rayParameter;
    	// The matrix is inverted in place and inverted back further down, so between calls it
    	// holds the forward transform. Both inversions must stay paired.
    	transform.invert();
    	transform.transform(ray.eyePoint);
    	transform.transform(ray.viewDirection);
    	
        // Then check each child for intersection
    	for(Intersectable child : children)
    	{
    		child.intersect(ray, result);
    	}
    	for(Intersectable geom : geometries)
    	{
    		geom.intersect(ray, result);
    	}
    	//IF a closer intersection was found, transform the normal by the inverse transpose
    	if(result.rayParameter!=param)
    	{
    		// The normal uses the inverse transpose; the second transpose puts the matrix back to
    		// its plain inverse before it is re-inverted.
    		transform.transpose();
    		transform.transform(result.n);
    		result.n.normalize();
    		transform.transpose();
    		// A hit whose geometry names no material takes this node's
    		if(result.material == null)
    		{
    			result.material = material;
    		}
    	}
    	// Untransform the ray eye and direction
    	transform.invert();
    	transform.transform(ray.viewDirection);
    	transform.transform(ray.eyePoint);
    	// IF the rayparameter has changed because of an object inside the node
    	if(result.rayParameter != param)
    	{
    		// convert the ray parameter back to the untransformed ray
    		Point3d tmp = new Point3d();
    		ray.getPoint(result.rayParameter, tmp);
    		tmp.sub(ray.eyePoint);
    		double n;
    		if(ray.viewDirection.y != 0)
    		{
    			n = tmp.y/ray.viewDirection.y;
    		}else if(ray.viewDirection.x != 0)
    		{
    			n = tmp.x/ray.viewDirection.x;
    		}else
    		{
    			n = tmp.z/ray.viewDirection.z;
    		}
    		result.rayParameter = n;
    	}
    }
    
    public SceneNode() {
        
    }
	
    /**
     * Constructs a SceneNode by parsing the DOM tree of a "node" element. 
     * @param dataNode
     * @param nodeMap nodes that have already been declared (so that instances can be built)
     */
    public SceneNode( Node dataNode, Map<String, SceneNode> nodeMap ) {
    	// Starting from identity lets each element below be post-multiplied in. Since every
    	// element post-multiplies, the last one listed is applied to points first.
    	transform.setIdentity();
		// process the attributes
    	name = dataNode.getAttributes().getNamedItem("name").getNodeValue();
		
		// process other elements in the node
		NodeList nodeList = dataNode.getChildNodes();
		for ( int i = 0; i < nodeList.getLength(); i++ ) {
		    Node n = nodeList.item(i);
		    //checks what they are and applies them to the object
		    if ( n.getNodeType() == Node.ELEMENT_NODE ) {
		        String nodeName = n.getNodeName();
		        if ( nodeName.compareToIgnoreCase("material") == 0 ) {
		            material = n.getAttributes().getNamedItem("sval").getNodeValue();
		        }else if ( nodeName.compareToIgnoreCase("translation") == 0 ) {
		            String Ts = n.getAttributes().getNamedItem("v").getNodeValue();
		            Scanner s = new Scanner(Ts);
		            Vector3d v = new Vector3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
		            Matrix4d T = new Matrix4d();
		            T.set(v);
		            transform.mul(T);
		        } else if ( nodeName.compareToIgnoreCase("rotx") == 0 ) {
		        	double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
		        	// Angles in the file are in degrees.
		        	angle = angle * (Math.PI/180);
		        	Matrix4d T = new Matrix4d();
		            T.rotX(angle);
		            transform.mul(T);
		        } else if ( nodeName.compareToIgnoreCase("roty") == 0 ) {
		        	double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
		        	angle = angle * (Math.PI/180);
		        	Matrix4d T = new Matrix4d();
		            T.rotY(angle);
		            transform.mul(T);
		        } else if ( nodeName.compareToIgnoreCase("rotz") == 0 ) {
		        	double angle = Double.parseDouble(n.getAttributes().getNamedItem("angle").getNodeValue());
		            Matrix4d T = new Matrix4d();
		            angle = angle * (Math.PI/180);
		            T.rotZ(angle);
		            transform.mul(T);
		        } else if ( nodeName.compareToIgnoreCase("scale") == 0 ) {
		            String Ts = n.getAttributes().getNamedItem("v").getNodeValue();
		            Scanner s = new Scanner(Ts);
		            Matrix4d T = new Matrix4d();
		            T.setIdentity();
		            // The scale attribute holds three factors, one each for x, y and z.
		            T.setElement(0, 0, s.nextDouble());
		            T.setElement(1, 1, s.nextDouble());
		            T.setElement(2, 2, s.nextDouble());
		            transform.mul(T);
		        } else if ( nodeName.compareToIgnoreCase("node") == 0 ) {
		            SceneNode sceneNode = new SceneNode( n, nodeMap );
		            children.add(sceneNode);
		            // Registering nested nodes lets instance elements that come later refer to
		            // them by name.
		            nodeMap.put(sceneNode.name, sceneNode);
		        } else if ( nodeName.compareToIgnoreCase("sphere") == 0 ) {
		            geometries.add(new Sphere(n));
		        } else if ( nodeName.compareToIgnoreCase("cube") == 0 ) {
		            geometries.add(new Cube(n));
		        } else if ( nodeName.compareToIgnoreCase("quadric") == 0 ) {
		            geometries.add(new Quadric(n));
		        } else if ( nodeName.compareToIgnoreCase("mesh") == 0 ) {
		            geometries.add(new Mesh(n));
		            
		        } else if ( nodeName.compareToIgnoreCase("instance") == 0 ) {
		        	// An Instance can only resolve nodes already in nodeMap, so the node it refers
		        	// to must be declared earlier in the file.
		        	children.add(new Instance(n, nodeMap));
		           
	            }
		    }
		}        
    }

}
