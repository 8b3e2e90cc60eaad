package app.bridge

/** Marks a page module (init script, header, menus, bars) as set up in its controller slot. */
class ControlView : DeviceInfo()
