package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 场景 as the user sees it: one Scene per gateway, sharing a name and picture.
 */
public class MultiScene implements Cloneable {
    private String name;
    private int pic;
    private boolean select;
    private boolean ready2Delete;
    private List<Scene> scenes = Collections.synchronizedList(new ArrayList<Scene>());

    public MultiScene() {
    }

    public MultiScene(Scene scene, String name, int pic) {
        this.name = name;
        this.pic = pic;
        scenes.add(scene);
    }

    public List<Scene> getScenes() {
        return scenes;
    }

    /**
     * The scene of the gateway with this uuid, or null.
     */
    public Scene getScene(String uuid) {
        synchronized (scenes) {
            for (Scene scene : scenes) {
                if (uuid != null && uuid.equals(scene.getUuid())) {
                    return scene;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isReady2Delete() {
        return ready2Delete;
    }

    public void setReady2Delete(boolean ready2Delete) {
        this.ready2Delete = ready2Delete;
    }

    /**
     * A copy with its own list holding the same scenes.
     */
    @Override
    public MultiScene clone() throws CloneNotSupportedException {
        MultiScene copy = cloneWithoutScenes();
        copy.scenes.addAll(scenes);
        return copy;
    }

    /**
     * A copy with the name, picture and flags but no scenes.
     */
    public MultiScene cloneWithoutScenes() throws CloneNotSupportedException {
        MultiScene copy = (MultiScene) super.clone();
        copy.scenes = Collections.synchronizedList(new ArrayList<Scene>());
        return copy;
    }
}
