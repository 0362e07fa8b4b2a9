package comp557a4;

import java.util.Scanner;

import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.Node;

/**
 * A point light, or an area light: the rectangle with corner from and edges u and v.
 */
public class Light {
	
	/** Light name */
	String name;
	
	/** "pointlight" or "arealight" */
	String type;
	
	/** Light position, the corner of an area light */
	Point3d from;
	
	/** Light colour */
	Color4f color;
	
	/** Light intensity */
	double power;
	
	/** Edges of an area light */
	Vector3d u = new Vector3d();
	Vector3d v = new Vector3d();
	
	/** Number of shadow samples of an area light */
	int N = 1;
	
	/**
	 * u, v and samples may be left out of a point light.
	 */
	public Light( Node dataNode ) {
		name = dataNode.getAttributes().getNamedItem("name").getNodeValue();
		type = dataNode.getAttributes().getNamedItem("type").getNodeValue();
		Scanner s = new Scanner(dataNode.getAttributes().getNamedItem("from").getNodeValue());
		from = new Point3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
		s = new Scanner(dataNode.getAttributes().getNamedItem("color").getNodeValue());
		color = new Color4f(s.nextFloat(), s.nextFloat(), s.nextFloat(), s.nextFloat());
		power = Double.parseDouble(dataNode.getAttributes().getNamedItem("power").getNodeValue());
		Node n = dataNode.getAttributes().getNamedItem("u");
		if(n != null){
			s = new Scanner(n.getNodeValue());
			u.set(s.nextDouble(), s.nextDouble(), s.nextDouble());
		}
		n = dataNode.getAttributes().getNamedItem("v");
		if(n != null){
			s = new Scanner(n.getNodeValue());
			v.set(s.nextDouble(), s.nextDouble(), s.nextDouble());
		}
		n = dataNode.getAttributes().getNamedItem("samples");
		if(n != null){
			N = Integer.parseInt(n.getNodeValue());
		}
	}
	
}
