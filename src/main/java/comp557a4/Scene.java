/*
 * Builds a scene from a DOM element and renders it to a PNG. The constructor sorts each child
 * element by name into maps of materials, lights, cameras and scene nodes, plus render settings
 * and sampling and shading options. render() needs the camera named by the render settings and a
 * node named "root". It hands lights and materials to the shader, casts one or more rays per pixel
 * through the root, shades each hit or the background, averages the samples and writes the image.
 * The sample buffer and variance fields are reused for each pixel.
 */
package comp557a4;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.vecmath.Color4f;
import javax.vecmath.Vector4f;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Scene class wraps up all the important data and methods for a scene
 */
public class Scene {

    /**
     * Keyed by each element's name; a later element with the same name replaces the earlier one.
     */
    Map<String, Material> materialmap = new HashMap<String, Material> ();
	Map<String, Light> lightmap = new HashMap<String, Light> ();
	Map<String, Camera> cameramap = new HashMap<String, Camera> ();
	/**
	 * Holds top-level nodes and, through the SceneNode constructor, nested ones too.
	 */
	Map<String, SceneNode> nodeMap = new HashMap<String, SceneNode> ();
	
	//Peripheral Objects
	Render render;
	Random random;
	Shader shade = new Shader();
	
	//OPTIONS
	boolean jittering = false;
	boolean supersampling = false;
	boolean adaptive = false;
	/**
	 * Scales the random offset: the supersampled path uses a radius in [0, perturb/2), the
	 * single-sample path an offset in [0, perturb) per axis.
	 */
	double perturb = 1;
	/**
	 * Adaptive supersampling stops a pixel once the sample variance falls below this.
	 */
	double thres = .5;
	/**
	 * Variance is first tested only once more than this many samples have been taken.
	 */
	int minRays = 4;
	
	//stores the number of sqrt of sub pixels
	int samples;
	
	/**
	 * Holds samples² colours and is created only by the supersampling option, so the supersampled
	 * path in render needs that element.
	 */
	Color4f[] sampled;
	double variance;
    
    /**
     * Constructs a scene from the DOM tree of the scene element
     */
    public Scene( Node dataNode ) {
    	float kambient = -1;
		NodeList nodeList = dataNode.getChildNodes();
		for ( int i = 0; i < nodeList.getLength(); i++ ){
		    Node n = nodeList.item(i);
		    if ( n.getNodeType() == Node.ELEMENT_NODE ){
		        String nodeName = n.getNodeName();
		        if ( nodeName.compareToIgnoreCase("material") == 0 ) {
		            Material material = new Material( n );
		            materialmap.put( material.name, material );
		        } else if ( nodeName.compareToIgnoreCase("light") == 0 ) {
		            Light light = new Light( n );		  
		            lightmap.put( light.name, light );
		        } else if ( nodeName.compareToIgnoreCase("camera") == 0 ) {
		            Camera camera = new Camera( n );
		            cameramap.put( camera.name, camera );
		        } else if ( nodeName.compareToIgnoreCase("render") == 0 ) {
		            render = new Render( n );
		        } else if ( nodeName.compareToIgnoreCase("node") == 0 ) {
		            // Passing the map lets nested nodes register themselves and lets instances
		            // find nodes declared earlier, so element order in the file matters.
		            SceneNode sceneNode = new SceneNode( n, nodeMap );
		            nodeMap.put( sceneNode.name, sceneNode );
		        }else if(nodeName.compareToIgnoreCase("options")==0){
		        	NodeList list = n.getChildNodes();
		        	for ( int j = 0; j < list.getLength(); j++ ){
		    		    Node next = list.item(j);
		    		    if ( next.getNodeType() == Node.ELEMENT_NODE ){
		    		    	String name = next.getNodeName();
		    		    	NamedNodeMap nextAttrb = next.getAttributes();
		    		    	if ( name.compareToIgnoreCase("jittering") == 0){
		    		    		// These attributes are required: getNamedItem returns null for a
		    		    		// missing one, and getNodeValue then throws.
		    		    		String val = nextAttrb.getNamedItem("toogle").getNodeValue();
		    		    		jittering = Boolean.parseBoolean(val);
		    		    		val= nextAttrb.getNamedItem("perturb").getNodeValue();
		    		    		perturb = Double.parseDouble(val);
		    		    				    		    		
		    		    	}else if(name.compareToIgnoreCase("supersampling")==0){
		    		    		String val = nextAttrb.getNamedItem("toogle").getNodeValue();
		    		    		supersampling = Boolean.parseBoolean(val);
		    		    		
		    		    		val= nextAttrb.getNamedItem("adaptive").getNodeValue();
		    		    		adaptive = Boolean.parseBoolean(val);
		    		    		
		    		    		val = nextAttrb.getNamedItem("samples").getNodeValue();
		    		    		samples = Integer.parseInt(val);
		    		    			    		    		
		    		    		val = nextAttrb.getNamedItem("threshold").getNodeValue();
		    		    		thres = Double.parseDouble(val);
		    		    
		    		    		val = nextAttrb.getNamedItem("minrays").getNodeValue();
		    		    		minRays =Integer.parseInt(val);
		    		    		// The samples attribute gives the total per pixel and is replaced
		    		    		// by its floored square root, the grid side; e.g. 10 becomes 3 and
		    		    		// the buffer holds 9 colours.
		    		    		samples = (int)Math.sqrt(samples);
		    		    		sampled = new Color4f[samples*samples];
		    		    	}else if(name.compareToIgnoreCase("shading")==0){
		    		    		String val = nextAttrb.getNamedItem("kambient").getNodeValue();
		    		    		kambient = Float.parseFloat(val);
		    		    		shade.Ka = kambient;
		    		    		// The reflections attribute is optional; when it is absent the
		    		    		// shader keeps its own setting.
		    		    		Node ref = nextAttrb.getNamedItem("reflections");
		    		    		if(ref != null){
		    		    			val = (ref.getNodeValue());
		    		    			shade.reflections = Boolean.parseBoolean(val);		    		    			
		    		    		}
		    		    		
		    		    	}
		    		    }
		        	}
		        }
		    }
		}
		random = new java.util.Random();
    }
        
    /**
     * renders the scene
     */
    public void render() {
        
        // create an empty image of the requested size
    	Camera cam = cameramap.get(render.cameraName);
    	int w = cam.imageSize.width;
    	int h = cam.imageSize.height;
    	
    	//get data
    	SceneNode root = nodeMap.get("root");
    	// Must run before any getColour call, which reads the root, lights and materials set here.
    	shade.initialise(root, lightmap, materialmap);
    	BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
    	
    	//for quick access
    	Color4f c = new Color4f();
    	rayReturner rayer = new rayReturner(cam);
    	
    	//to know how long it took
    	long time;
    	//for random calculation
    	double rad = 0;
    	boolean stop = false;
    	
    	//report
    	System.out.println("Starting render");
    	time = System.currentTimeMillis();
    	
        //Iterate Pixel by pixel
        for ( int i = 0; i < h; i++ ) {

            for ( int j = 0; j < w; j++ ) {
            	
            	//report progress
            	if(i%Math.max(h/6, 1)==0 && j==0){
            		// The percentage is formed in a double so the division keeps fractions, e.g.
            		// row 100 of 600 prints 16.66…%; a report comes every h/6 rows, or every row
            		// when h is under 6.
            		double percent = 100*i;
            		percent= percent/h;
                	System.out.print(percent + "% complete\t:");
                	long currT = System.currentTimeMillis();
                	long t =   currT - time;
                	System.out.println(t/1000+ " secs");
                }
            	
            //JITTERING DECLARATIONS
            	double jPrime = j;
            	double iPrime = i;
                
            	//Calculate color
            	if(supersampling){
            		//PLACE HOLDERS
            		double theta = 0;
            		// Counts samples actually cast; since they fill sampled in order, the first
            		// taken entries are exactly the ones averaged below.
            		int taken = 0;
            		stop =false;
            		
            		// The inner break only leaves the current row of samples; the stop test here
            		// ends the outer loop.
            		for(int k = 0; k< samples && !stop; k++){
            			for(int l = 0; l < samples; l++){
            				taken++;
                			IntersectionResult result = new IntersectionResult();
                			if(jittering){
                				// Jittered samples lie at a random radius below perturb/2 from the
                				// pixel centre, with the angle stepped by 2π/7 so successive
                				// samples spread around the circle.
                				rad = (perturb*.5*random.nextDouble());
                				theta+=2*Math.PI/7;
                				
                				
                			}else{
                				// Without jitter the samples lie evenly on a circle of radius 0.5;
                				// with a side of 2, four samples fall at 90°, 180°, 270° and 360°,
                				// since theta is advanced before first use.
                				rad = 0.5;
                				theta+= (2*Math.PI)/(samples*samples);
                			}
                			// Adding 0.5 centres the pattern on the pixel; the column gives the
                			// horizontal coordinate, so returnRay receives (jPrime, iPrime).
                			iPrime = i + rad*Math.cos(theta)+.5;
        					jPrime = j + rad*Math.sin(theta)+.5;
                			
        					Ray curr = rayer.returnRay(jPrime, iPrime);                 			
        					root.intersect(curr, result);

            				// A parameter still at positive infinity after intersecting the root
            				// counts as a miss.
            				if (result.rayParameter != Double.POSITIVE_INFINITY){
            					//getColor
                    			sampled[k*samples+l] = shade.getColour(curr, result, 0);  
            				}    				
                			else{
                				sampled[k*samples+l] = shade.getBackgroundColour(curr.viewDirection);
                			}
                			
                			//test termination criteria....
                			if(adaptive){
                				//only if you've sampled enough time yet
                				if(taken > minRays){
                    				// Recomputed over all samples taken so far; with minRays 4 the
                    				// first test comes at the fifth sample.
                    				variance = var(sampled, taken);
                    				if(variance < thres){
                    					stop = true;
                    					break;
                    				}
                    			}
                			}
            			}
            		}
            		// Sums in a Vector4f and divides by taken, so an early adaptive stop averages
            		// only the samples actually cast.
            		Vector4f C = new Vector4f();
            		for(int ct=0; ct<taken; ct++){
            			C.add(sampled[ct], C);    			
            		}
            		C.scale(1.f/taken);
            		// recast to c
            		c = new Color4f(C);

            	}else{
            	//OTHERWISE DO SINGLE SAMPLED RENDERING
            		
            		IntersectionResult result = new IntersectionResult();
        			// Single-sample jitter shifts the pixel's corner by up to perturb in each
        			// axis; without it the ray goes through the corner itself.
        			if(jittering){
        				jPrime += (perturb*random.nextDouble());
        				iPrime += (perturb*random.nextDouble());
        			}else{
        				jPrime = j;
        				iPrime = i;
        			}

        			Ray curr = rayer.returnRay(jPrime, iPrime);

        			root.intersect(curr, result);
        			if (result.rayParameter != Double.POSITIVE_INFINITY){
        				//getColor
            					c = shade.getColour(curr, result, 0);              				
        			}
        			else{
            				c = shade.getBackgroundColour(curr.viewDirection);               				
            		}
            	}
            	
            	//SET the RGB value of the pixel

            	int r =  (int)(255 * c.x);
            	// Channels map from [0,1] to 0..255 by truncation, e.g. 0.5 gives 127; alpha is
            	// fixed opaque and the four bytes are packed as ARGB.
            	int	g =  (int)(255 * c.y);
            	int	b =  (int)(255 * c.z);
            	int a =  255;
            	int argb = (a << 24) | (r << 16) | (g << 8) | b;				
                // setRGB takes x then y, that is column j and row i.
                image.setRGB( j, i, argb ); 

            }
    
        }
        
        // write out the image to a png
        File file = new File( render.output );
        try {
            // Always encodes PNG whatever the output name; write returns false when no writer for
            // the format is available.
            if( !ImageIO.write( image, "png", file ) ) {
                System.err.println( "Error writing file using ImageIO (unsupported file format?)" );
            }
        } catch (IOException e) {
            System.err.println( "trouble writing " + file );
            e.printStackTrace();
        }
        
        //yell out to tell its finished
        System.out.println("Finished Render");
        long time2 = System.currentTimeMillis();
		long took = time2-time;
		System.out.println("TOOK :" +took/1000.0 +" secs");
    }
    
    //method to calculate variance for adaptivity
    private double var(Color4f[] points, int num){
    	// Takes each sample's squared RGBA length, then returns the mean of their squares minus
    	// the square of their mean; values 1 and 3 give 5 − 4 = 1.
    	double mean = 0.0;
		double var = 0.0;
		double[] abs = new double[num];
		
		for(int i=0; i< num; i++)
 	   {
			abs[i] = (points[i].x*points[i].x + points[i].y*points[i].y + points[i].z*points[i].z + points[i].w*points[i].w);
			// Dividing each term by num before adding builds the mean in the same pass.
			mean+= abs[i]/num;
 	   }
		
		for(int i=0; i< num; i++)
 	   	{
			
			var += (abs[i]*abs[i])/num;
 	   	}
		var = var - (mean*mean);
		return var;
    }
    
}
