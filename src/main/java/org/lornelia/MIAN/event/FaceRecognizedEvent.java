package org.lornelia.MIAN.event;

/**
 * Posted on the EventBus when the face check has recognised the user (FaceRecognitionActivity).
 */
public class FaceRecognizedEvent {
}
