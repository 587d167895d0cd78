// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.util;

import org.joml.AxisAngle4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Translation, left rotation, scale and right rotation of a display; getters return copies. */
public class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, AxisAngle4f leftRotation, Vector3f scale, AxisAngle4f rightRotation) {
        this(translation, new Quaternionf(leftRotation), scale, new Quaternionf(rightRotation));
    }

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = new Vector3f(translation);
        this.leftRotation = new Quaternionf(leftRotation);
        this.scale = new Vector3f(scale);
        this.rightRotation = new Quaternionf(rightRotation);
    }

    public Vector3f getTranslation() { return new Vector3f(translation); }

    public Quaternionf getLeftRotation() { return new Quaternionf(leftRotation); }

    public Quaternionf getRightRotation() { return new Quaternionf(rightRotation); }
}
