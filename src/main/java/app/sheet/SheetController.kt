package app.sheet

class SheetController
