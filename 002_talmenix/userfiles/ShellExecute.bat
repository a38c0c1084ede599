@echo off
rem Opens the given web page in the default browser (laid in the user folder by the installer).
start "" %1
