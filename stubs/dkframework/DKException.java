// Stand-in for the door-key framework's error (no registry serves the framework): what a refused
// or impossible framework call throws.
package dkframework;

public class DKException extends Exception {
    public DKException(String message) {
        super(message);
    }
}
