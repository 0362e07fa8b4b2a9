package comp557a4;

import java.util.Map;
import java.util.Random;

import javax.vecmath.Color4f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Shading state for one hit is kept in fields. getColour sets ray, result and mat, and
 * rayContribution reads them, so they must be set before it is called.
 */
public class Shader {
	//scene data used for shading
	SceneNode root;
	Map<String, Light> lightmap;
	Map<String, Material> materialmap;
	Random random;
	
	//ambient coefficient
	float Ka =.15f;
	//whether reflections are traced
	Boolean reflections=false;
	//DEFAULT LIGHT FALLOFF COEFFICIENTS
	double a=.1;
	double b=.1;
	double c=.1;
	Ray ray;
	IntersectionResult result;
	//holder for the material of the object
	Material mat;
	public Shader(){
		random = new java.util.Random();
	}
	
	//ALLOW ALL DATA TO BE FED INTO CALCULATOR
	public void initialise(SceneNode root, Map<String, Light> lightmap,  Map<String, Material> materialmap  ){
		this.lightmap=lightmap;
		this.root = root;
		this.materialmap = materialmap;
	}
	
	
	/**
	 * result.material must name an entry in materialmap, or mat is null.
	 */
	public Color4f getColour(Ray ray, IntersectionResult result, int reflectionDepth){			
		//Get material info
		mat = materialmap.get(result.material);
		this.result = result;
		this.ray = ray;
		
		
		//INITIALISE DATA HOLDERS
		Color4f myColour = new Color4f();
		Color4f ambient	= new Color4f(1,1,1,1);
		Vector3d L = new Vector3d();
		Point3d x = new Point3d();
		
		ray.getPoint(result.rayParameter, x);
	
		//ambient contribution
		ambient.scale(Ka);
		ambient.x *= mat.color.x; 
		ambient.y *= mat.color.y;
		ambient.z *= mat.color.z;
		ambient.w *= mat.color.w;
		
		myColour.set(ambient);
		
		//For each light
		for( Light l : lightmap.values()){
			//Tests for the type of light
			//Here for area lights
			if(l.type.equalsIgnoreCase("arealight")){
				//Casting n^2 number of rays for area light
				double N = (int)Math.sqrt(l.N);
			
			for (int j=0;j<N; j++){
				for(int i=0; i<N; i++){
					IntersectionResult objectResult = new IntersectionResult();
					
					//Get a jittered point somewhere in this cell of the area light
					Point3d lFrom = new Point3d(l.u); 
					Vector3d v = new Vector3d(l.v);
					// alpha and beta pick a random point inside cell (i, j), in the range [i/N,
					// (i+1)/N).
					double alpha = (i/N) + (random.nextDouble())/N;
					double beta = (j/N) + (random.nextDouble())/N;
					lFrom.scale(alpha);
					lFrom.scaleAdd(beta, v, lFrom);
					//get the position of the light
					lFrom.add(l.from);
					
					

					//get vector from intersection to light
					L.sub(lFrom, x);
					double r = L.dot(result.n);
					// A light behind the surface, facing away from the normal, adds nothing.
					if (r>=0)
					{
						//Shadow ray from the intersection towards the light
						Ray objectRay = new Ray(x,L);
						objectRay.viewDirection.normalize();
					
						//Is the light blocked by any object nearer than the light?
						root.intersect(objectRay, objectResult);
						if(objectResult.rayParameter >= L.length() )
							{
								Color4f interim = rayContribution(l, L);
								interim.scale(1.f/((float)(N*N)));
								myColour.add(interim);
								
							}
					}
				}
			}		//POINT LIGHT
			}else if(l.type.equalsIgnoreCase("pointlight")){
				IntersectionResult objectResult = new IntersectionResult();
				Point3d lFrom = new Point3d(l.from);
				//get vector from intersection to light
				L.sub(lFrom, x);
				double r = L.dot(result.n);
				if (r>=0){
					//Shadow ray from the intersection towards the light
					Ray objectRay = new Ray(x,L);
					objectRay.viewDirection.normalize();
					//Is the light blocked by any object nearer than the light?
					root.intersect(objectRay, objectResult);
					if(objectResult.rayParameter >= L.length() ){
						myColour.add(rayContribution(l, L));
						
					}
				}
				
			}
		
		}
		
		//lets reflect the object if necessary
		if(reflections && (reflectionDepth <5)&& mat.kReflect!=0.0f){
			IntersectionResult reflectResult = new IntersectionResult();
			Color4f reflectionCol = new Color4f(mat.mirrorColor);
			
			//get the direction of the mirrored ray
			Vector3d reflect = new Vector3d(result.n);
			double r = 2*reflect.dot(ray.viewDirection);
			reflect.scale(r);
			reflect.sub(ray.viewDirection,reflect);
			reflect.normalize();
			//get the ray 
			Ray reflection = new Ray(x, reflect);
			root.intersect(reflection, reflectResult);
			 if (reflectResult.rayParameter != Double.POSITIVE_INFINITY){
				 //Recursively shade the reflected hit one level deeper
	           	reflectionCol = getColour( reflection, reflectResult,  reflectionDepth + 1); 
	           //re initialise
	           mat = materialmap.get(result.material);
	           this.result = result;
		       this.ray = ray;
	     	}
	        else{
	    		reflectionCol = getBackgroundColour(reflection.viewDirection);
	    		// A reflected ray that misses everything picks up only a tenth of the background
	    		// colour.
	    		reflectionCol.scale(.1f);
	    	}	
			 //scale the color
			reflectionCol.x *= mat.mirrorColor.x; 
			reflectionCol.y *= mat.mirrorColor.y;
			reflectionCol.z *= mat.mirrorColor.z;
			reflectionCol.w *= mat.mirrorColor.w;
			reflectionCol.scale(mat.kReflect);
			// The final colour is the local colour blended with the reflection by kReflect:
			// kReflect 0.3 keeps 70% of the local colour.
			myColour.scale(1-mat.kReflect);
			myColour.add(reflectionCol);
		}
		
		myColour.clampMax(1.f);
		return myColour;
	}
	
	
	//method to get the contribution of a specific ray to the light
		private Color4f rayContribution(Light l, Vector3d L){
			Color4f diffuse	= new Color4f(l.color);	
			Color4f specular	= new Color4f(l.color);	
			Color4f retColour = new Color4f();	
			
			//get the attenuation of the light for the specific length (light falloff)
			double R = L.length();
			double V = 1/(a*R*R+b*R+c);
			V *= l.power;
			// From here L is the unit vector towards the light; callers set it afresh for each light
			L.normalize();
			
			//Lambertian factor
			double fS = L.dot(result.n);
			fS = Math.max(fS, 0.0);
			V *= fS;
			//scale the color
			diffuse.scale((float)V);
			diffuse.x *= mat.color.x; 
			diffuse.y *= mat.color.y;
			diffuse.z *= mat.color.z;
			diffuse.w *= mat.color.w;

			Vector3d h = new Vector3d();
			Vector3d tmp = new Vector3d(ray.viewDirection);
			tmp.negate();
			h.add(L, tmp);
			h.normalize();
			
			//get specular highlight
			double dot =   h.dot(result.n);
			dot = Math.max(dot, 0.0);
			dot = Math.pow(dot, mat.specular) * l.power;
			
			specular.scale((float)dot);
			specular.w=1;
			
			retColour.add(specular);
			retColour.add(diffuse);
			retColour.clampMax(1.f);
			
			return retColour;
		}
	
	
	public Color4f getBackgroundColour(Vector3d dir){
		// Each channel is the absolute cosine with one axis, so for a unit direction it lies in
		// [0,1]. Red comes from y and green from x, so (0,1,0) gives pure red.
		float b =(float)Math.abs(dir.dot(new Vector3d(1,0,0)));
		float a =(float)Math.abs(dir.dot(new Vector3d(0,1,0)));
		float c =(float)Math.abs(dir.dot(new Vector3d(0,0,1)));
		Color4f ret = new Color4f( a , b , c , 1);
		return ret;
	}
}
