<?xml version="1.0" encoding="UTF-8"?>
<!--
  The colour table of the text display: a cell of class cN is shown in colour index N
  (0 red, 1 cyan, 2 yellow, 3 black, 4 white, 5 magenta, 6 gray, 7 green, 8 blue, 9 orange,
  10 feedback). A stylesheet includes this file and calls the template "colors" in its head.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://www.w3.org/1999/xhtml">
  <xsl:template name="colors">
    <style type="text/css">
      table { border-collapse: collapse; }
      th, td { border: 1px solid #808080; padding: 0 4px; white-space: nowrap; }
      .c0 { background-color: #ff0000; }
      .c1 { background-color: #00ffff; }
      .c2 { background-color: #ffff00; }
      .c3 { background-color: #000000; color: #ffffff; }
      .c4 { background-color: #ffffff; }
      .c5 { background-color: #ff00ff; }
      .c6 { background-color: #808080; }
      .c7 { background-color: #00ff00; }
      .c8 { background-color: #0000ff; color: #ffffff; }
      .c9 { background-color: #ffc800; }
      .c10 { background-color: #d4a017; }
    </style>
  </xsl:template>
</xsl:stylesheet>
