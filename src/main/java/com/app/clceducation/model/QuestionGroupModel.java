package com.app.clceducation.model;

import java.io.Serializable;

/**
 * Element of InstanceData.questionGroupModelList; no member is read yet.
 */
public class QuestionGroupModel implements Serializable {
}
