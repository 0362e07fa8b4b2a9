package comp557a4;

import java.util.Scanner;

import javax.vecmath.Color4f;

import org.w3c.dom.Node;

/**
 * A named material: diffuse colour, specular exponent and mirror reflection.
 */
public class Material {
	
	/** Material name */
	String name;
	
	/** Diffuse colour */
	Color4f color;
	
	/** Exponent of the specular highlight */
	double specular;
	
	/** Colour of the mirror reflection */
	Color4f mirrorColor = new Color4f();
	
	/** Share of the mirror reflection; 0 is not reflective */
	float kReflect = 0;
	
	/**
	 * mirror and kreflect may be left out of a material that doesn't reflect.
	 */
	public Material( Node dataNode ) {
		name = dataNode.getAttributes().getNamedItem("name").getNodeValue();
		Scanner s = new Scanner(dataNode.getAttributes().getNamedItem("color").getNodeValue());
		color = new Color4f(s.nextFloat(), s.nextFloat(), s.nextFloat(), s.nextFloat());
		specular = Double.parseDouble(dataNode.getAttributes().getNamedItem("specular").getNodeValue());
		Node n = dataNode.getAttributes().getNamedItem("mirror");
		if(n != null){
			s = new Scanner(n.getNodeValue());
			mirrorColor.set(s.nextFloat(), s.nextFloat(), s.nextFloat(), s.nextFloat());
		}
		n = dataNode.getAttributes().getNamedItem("kreflect");
		if(n != null){
			kReflect = Float.parseFloat(n.getNodeValue());
		}
	}
	
}
