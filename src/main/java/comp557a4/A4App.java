/*
 * Loads a scene description from an XML file and renders it: the constructor picks the file path,
 * and run parses the file into a DOM tree, hands its root element to Scene and calls render. Any
 * failure while opening, parsing, building or rendering surfaces as one RuntimeException.
 */
package comp557a4;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Barebones class to initialize and parse the input xml model file.
 */
public class A4App {

    String xmlFile;

    public A4App( String[] args ) {
        if (args.length == 0) {
            // With no command-line arguments the default file name is used; otherwise only the
            // first argument is read and the rest are ignored.
            xmlFile = "scene1.xml";
        }
        else {
            xmlFile = args[0];
        }
    }

    /**
     * Run the application.
     */
    public void run() {
        try {
            System.out.println( "<" + xmlFile + "> " );
            InputStream inputStream = new FileInputStream( new File( xmlFile ) );
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs referenced by the scene file
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            DocumentBuilder builder =  factory.newDocumentBuilder();
            Document document;
            // The stream is closed as soon as parsing ends, before the scene is built.
            try ( inputStream ) {
                document = builder.parse( inputStream );
            }
            Scene scene = new Scene( document.getDocumentElement() );
            scene.render();
        } catch (Exception e) {
            throw new java.lang.RuntimeException("Failed to load simulation input file.",e);
        }
    }

}
