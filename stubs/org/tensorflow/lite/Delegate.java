/*
 * Stand-in for TensorFlow Lite's Delegate (org.tensorflow:tensorflow-lite, native engine): a
 * hardware back end an Interpreter may use.
 */
package org.tensorflow.lite;

public interface Delegate {
}
