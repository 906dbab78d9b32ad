<html><body><1:AT:2:OK
><3:ATI:4:MODEM></body></html>