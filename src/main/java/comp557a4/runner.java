package comp557a4;

/**
 * Entry point of the ray tracer.
 */
public class runner {

    /**
     * Main program.
     */
    public static void main( String[] args ) {
        // load a scene
        A4App scene = new A4App( args);
        // render it
        scene.run();  
    }
    
}
