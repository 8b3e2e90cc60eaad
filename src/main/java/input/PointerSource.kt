package input

/** The view part a tap came from, handed to the tap's callback. */
class PointerSource(val name: String)
