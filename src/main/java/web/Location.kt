package web

class LocationListener

class LocationManager
