package corner

/** How a shape's corner is drawn. */
abstract class ResultHolder
