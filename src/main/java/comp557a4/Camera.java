package comp557a4;

import java.awt.Dimension;
import java.util.Scanner;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.w3c.dom.Node;

/**
 * Simple camera object, which could be extended to handle a variety of
 * different camera settings (e.g., aperture size, lens, shutter)
 */
public class Camera {
	
	/** Name of the camera */
	String name;
	
	/** The eye position */
	Point3d from;
	
	/** The "look at" point */
	Point3d to;
	
	/** Up direction */
	Vector3d up;
	
	/** Vertical field of view, in degrees */
	double fovy;
	
	/** The rendered image size */
	Dimension imageSize = new Dimension();
	
	public Camera( Node dataNode ) {
		name = dataNode.getAttributes().getNamedItem("name").getNodeValue();
		Scanner s = new Scanner(dataNode.getAttributes().getNamedItem("from").getNodeValue());
		from = new Point3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
		s = new Scanner(dataNode.getAttributes().getNamedItem("to").getNodeValue());
		to = new Point3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
		s = new Scanner(dataNode.getAttributes().getNamedItem("up").getNodeValue());
		up = new Vector3d(s.nextDouble(), s.nextDouble(), s.nextDouble());
		fovy = Double.parseDouble(dataNode.getAttributes().getNamedItem("fovy").getNodeValue());
		imageSize.width = Integer.parseInt(dataNode.getAttributes().getNamedItem("width").getNodeValue());
		imageSize.height = Integer.parseInt(dataNode.getAttributes().getNamedItem("height").getNodeValue());
	}
	
}
