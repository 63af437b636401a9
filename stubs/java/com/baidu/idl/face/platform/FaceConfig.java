// Stand-in for the Baidu face liveness SDK's FaceConfig: the liveness actions to ask for, and
// getRandomList, which picks that many actions from a list in random order.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceConfig {

    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list == null ? new ArrayList<>() : list;
    }

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public static <T> List<T> getRandomList(List<T> list, int count) {
        List<T> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        Collections.shuffle(copy);
        return new ArrayList<>(copy.subList(0, Math.min(count, copy.size())));
    }
}
