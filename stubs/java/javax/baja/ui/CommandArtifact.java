/* Stand-in for Workbench's javax.baja.ui.CommandArtifact: what a command leaves behind (for undo); opaque here. */
package javax.baja.ui;

public interface CommandArtifact
{
}
