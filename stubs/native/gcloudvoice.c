/* Stand-in for the voice-chat library libGCloudVoice.so (not served): the game only loads it. */
int gcloudvoice_stub_version(void)
{
    return 0;
}
