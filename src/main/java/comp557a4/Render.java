package comp557a4;

import org.w3c.dom.Node;

/**
 * The camera to render through and the PNG file to write.
 */
public class Render {
	
	/** Name of the camera */
	String cameraName;
	
	/** Path of the output image */
	String output;
	
	public Render( Node dataNode ) {
		cameraName = dataNode.getAttributes().getNamedItem("camera").getNodeValue();
		output = dataNode.getAttributes().getNamedItem("output").getNodeValue();
	}
	
}
