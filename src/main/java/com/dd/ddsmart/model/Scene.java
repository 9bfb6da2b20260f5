/*
 * Holds one scene: an id and uuid, a selection flag, an optional MultiScene link, and three
 * synchronized lists of device actions for ordinary, infrared and air-conditioner devices. Each
 * add method first removes the first action already held for the same target object, compared by
 * reference, and then appends the new one, so re-adding a device replaces its action and moves it
 * to the end. The getters hand out the live lists themselves.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scene
{
    private int id;
	private String uuid;
	private boolean select;
	private List<DeviceOperate> devices = Collections.synchronizedList(new ArrayList<DeviceOperate>());
    private List<IrDeviceOperate> irDevices = Collections.synchronizedList(new ArrayList<IrDeviceOperate>());
	private List<AirConditDeviceOperate> airCondits = Collections.synchronizedList(new ArrayList<AirConditDeviceOperate>());
    private MultiScene multiScene;

	public Scene()
	{
	}

	/**
	 * Leaves the three action lists empty and multiScene null.
	 */
	public Scene(int id, String uuid)
	{
	    this.id = id;
		this.uuid = uuid;
	}

	public MultiScene getMultiScene() {
		return multiScene;
	}

	public void setMultiScene(MultiScene multiScene) {
		this.multiScene = multiScene;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public List<DeviceOperate> getDevices()
	{
		return devices;
	}

    public List<IrDeviceOperate> getIrDevices()
    {
        return irDevices;
    }

	public List<AirConditDeviceOperate> getAirCondits()
	{
		return airCondits;
	}

	public boolean isSelect()
	{
		return select;
	}

	public void setSelect(boolean select)
	{
		this.select = select;
	}

	/**
	 * Example: with actions [A for d1, B for d2], adding C for d1 removes A and leaves [B, C].
	 * Returns the list's add result, which for an ArrayList is always true.
	 */
	public boolean addDevice(DeviceOperate deviceOperate)
	{
		for (int i = 0; i < getDevices().size(); i++)
		{
			DeviceOperate deviceOperate1 = getDevices().get(i);
			if (deviceOperate1.getDevice() == deviceOperate.getDevice())
			{
				getDevices().remove(deviceOperate1);
				break;
			}
		}
		return getDevices().add(deviceOperate);
	}

	public boolean addIr(IrDeviceOperate irDeviceOperate)
	{
	    for (int i = 0; i < getIrDevices().size(); i++) {
			IrDeviceOperate irDeviceOperate1 = getIrDevices().get(i);
			if (irDeviceOperate1.getIrDevice() == irDeviceOperate.getIrDevice()) {
				getIrDevices().remove(irDeviceOperate1);
				break;
			}
		}
		return getIrDevices().add(irDeviceOperate);
	}

	public boolean addAirCondits(AirConditDeviceOperate deviceOperate)
	{
		for (int i = 0; i < getAirCondits().size(); i++)
		{
			AirConditDeviceOperate deviceOperate1 = getAirCondits().get(i);
			// Air-conditioner actions are matched by their AirConditionerInsideListBean object
			// rather than by a device.
			if (deviceOperate1.getAirConditionerInsideListBean() == deviceOperate.getAirConditionerInsideListBean())
			{
				getAirCondits().remove(deviceOperate1);
				break;
			}
		}
		return getAirCondits().add(deviceOperate);
	}
}
