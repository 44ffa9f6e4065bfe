// The row reached while walking the rows shown, and how many rows were walked up to it.
class PreviousElement {
    MenuTreeElement mte = null;
    int count = 0;
}
